/*
 * Keeps the chosen style, the style chosen before it, a preview style and a last-update timestamp
 * in the private "settings" shared preferences. Writes go through apply(), so they reach storage
 * asynchronously.
 */
package judi.com.kottlinbase.service

import android.content.Context
import android.content.SharedPreferences

import judi.com.kottlinbase.model.Style

class StylePreferences(context: Context) {
    private val preferences: SharedPreferences
    private val styleNameKey = "KEY_STYLE_NAME"
    private val lastUpdateKey = "KEY_LAST_UPDATE"
    private val renderTypeKey = "KEY_RENDER_TYPE"

    private val lastStyleNameKey = "KEY_LAST_STYLE_NAME"
    private val lastRenderTypeKey = "KEY_LAST_RENDER_TYPE"
    private val styleNamePreviewKey = "KEY_STYLE_NAME_PREVIEW"
    private val renderTypePreviewKey = "KEY_RENDER_TYPE_PREVIEW"


    init {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    /**
     * An empty preview name makes loadPreview return null, so this removes the preview. The render
     * type is reset to 1.
     */
    fun clearPreview(){
        savePreview("", 1)
    }

    fun saveLastUpdate() {
        preferences.edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply()
    }

    /**
     * Before overwriting, the current style from loadStyle is copied into the "last" keys. If no
     * style was saved yet, the copy holds Style defaults with render type 1.
     */
    fun saveStyle(name: String, renderType: Int) {
        val style = loadStyle()
        val editor = preferences.edit()
        editor.putString(lastStyleNameKey, style.name)
        editor.putInt(lastRenderTypeKey, style.renderType)
        editor.putString(styleNameKey, name)
        editor.putInt(renderTypeKey, renderType)
        editor.apply()
    }

    fun savePreview(name: String, renderType: Int) {
        val editor = preferences.edit()
        editor.putString(styleNamePreviewKey, name)
        editor.putInt(renderTypePreviewKey, renderType)
        editor.apply()
    }

    /**
     * A missing or empty preview name gives null. Otherwise the render type defaults to 1.
     */
    fun loadPreview() : Style? {
        val name = preferences.getString(styleNamePreviewKey, "")
        return if (name.isNullOrEmpty()) null else Style().apply {
            renderType = preferences.getInt(renderTypePreviewKey, 1)
            this.name = name
        }
    }

    /**
     * With no stored values, lastUpdate is 0 and renderType is 1. An empty or missing name keeps
     * the name that Style() starts with.
     */
    fun loadStyle(): Style {
        return Style().apply {
            lastUpdate = preferences.getLong(lastUpdateKey, 0)
            renderType = preferences.getInt(renderTypeKey, 1)
            val styleName = preferences.getString(styleNameKey, "")
            if (!styleName.isNullOrEmpty()) {
                this.name = styleName
            }
        }
    }
}
