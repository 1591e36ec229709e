package judi.com.kottlinbase

import android.app.Activity

/**
 * Ad display and rate state, shared by every screen. This build shows no ads: each showAd answers
 * false at once, so every caller goes straight on and no onAdClosed follows.
 */
class AdManager private constructor() {

    /**
     * The font language last applied on the text screen, kept for its next visit.
     */
    var category = ""

    /**
     * True until rated() is called, for the life of the process.
     */
    var isNeedRate = true
        private set

    fun rated() {
        isNeedRate = false
    }

    /**
     * Would show an ad with the given chance in percent; returns whether one is now on screen.
     */
    fun showAd(activity: Activity, chance: Int, force: Boolean): Boolean {
        return false
    }

    fun showAd(activity: Activity, force: Boolean): Boolean {
        return showAd(activity, 100, force)
    }

    /**
     * Would show the ad of the rate screen.
     */
    fun showAd() {
    }

    companion object {
        private val instance = AdManager()

        fun getInstance(): AdManager {
            return instance
        }
    }
}
