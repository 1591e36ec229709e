/*
 * Callback a host implements to receive the language picked in LanguageDialogFragment.
 */
package judi.com.kottlinbase.ui.text

import judi.com.kottlinbase.ui.BaseView

interface SearchFontView : BaseView {
    fun onLanguageSelected(lang: String)
}
