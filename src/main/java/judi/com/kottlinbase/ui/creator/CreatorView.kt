/*
 * Callback contract through which the creator's panel fragments and dialogs report user choices to
 * their host; each method carries one chosen value, path or id, and the host decides what to do
 * with it.
 */
package judi.com.kottlinbase.ui.creator

import judi.com.kottlinbase.ui.BaseView

interface CreatorView : BaseView {

    fun onModelChosen(sandType: Int, count: Int, minSize: Int, maxSize: Int, paths: String)
    fun onItemChosen(path: String)
    fun onFileChosen(path: String)
    fun onTextureChosen(path: String)
    fun onColorChanged(color: Int)
    fun onSecondaryColorChanged(color: Int)
    fun onLightChanged(color: Int)
    fun onAlignChanged(pos: Int)
    fun onRenderTypeChanged(renderType: Int)
    fun onPresetChosen(type: String)
    /**
     * ToolsFragment passes the tapped view's id here, not a position or index.
     */
    fun onToolSelected(id: Int)
    fun onScaleChanged(state: Int)

    fun onPathChanged(path: String)
}
