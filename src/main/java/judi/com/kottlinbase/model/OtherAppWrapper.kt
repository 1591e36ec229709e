package judi.com.kottlinbase.model

/**
 * The content of other_app.json: {"otherApp": [{"title": ..., "thumb": ..., "packageName": ...}]}.
 */
data class OtherAppWrapper(var otherApp: MutableList<OtherApp> = ArrayList())
