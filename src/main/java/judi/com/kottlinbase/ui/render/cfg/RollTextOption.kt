/*
 * An option that holds only a name, defaulting to Hello, and does no dimension mapping.
 */
package judi.com.kottlinbase.ui.render.cfg

data class RollTextOption(var name: String = "Hello") : BaseOption() {

    override fun mapDimens(width: Int, height: Int) {

    }
}
