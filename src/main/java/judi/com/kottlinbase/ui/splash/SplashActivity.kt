/*
 * Runs the launch screen. It starts a download through OtherAppRepository and a Firebase Remote
 * Config fetch, then fills a progress bar over four seconds. When the animation ends, the remote
 * value name3d_splash_type chooses between two ad calls or none. The dashboard then opens in a
 * fresh task, either directly or from onAdClosed.
 */
package judi.com.kottlinbase.ui.splash

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.widget.ProgressBar
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.judi.wallpaper3d.R
import judi.com.kottlinbase.ResourceIds
import judi.com.kottlinbase.ui.BaseActivity
import judi.com.kottlinbase.ui.BasePresenter
import judi.com.kottlinbase.ui.dash.DashActivity
import judi.com.kottlinbase.ui.other.OtherAppRepository

class SplashActivity : BaseActivity<BasePresenter<*>?>() {

    /**
     * Opens the dashboard once an ad started in onAnimationEnd has closed; CLEAR_TASK with
     * NEW_TASK empties the task, so Back from the dashboard does not return to the splash.
     */
    override fun onAdClosed(isClosed: Boolean) {
        startActivity(
            Intent(
                this,
                DashActivity::class.java
            ).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_slpash
    }

    private fun setupRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // A network fetch is allowed at most once per 86400 seconds (one day) and is abandoned
            // after 4 seconds; until a fetched value is activated, values come from the XML
            // defaults.
            minimumFetchIntervalInSeconds = 86400L
            fetchTimeoutInSeconds = 4L
        })
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // fetchAndActivate is asynchronous and not awaited, so onAnimationEnd reads whichever
        // value is active at that moment: a default, an earlier activated value, or this fetch if
        // it has finished.
        remoteConfig.fetchAndActivate()
    }

    override fun initViews() {
        OtherAppRepository(this).downloadData()
        setupRemoteConfig()
        // Counts from 0 to the bar's max over 4000 ms; with a max of 100 the bar gains about one
        // step every 40 ms.
        val progressAnimator = ValueAnimator.ofInt(
            0, findViewById<ProgressBar>(ResourceIds.progressBar).max
        )
        progressAnimator.duration = 4000
        progressAnimator.addUpdateListener { updateProgress(this, it) }
        progressAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // A splash closed or destroyed before the animation ends opens nothing.
                if (isFinishing || isDestroyed) return
                // The remote config value decides which ad, if any, is shown before the dashboard
                when(FirebaseRemoteConfig.getInstance().getLong("name3d_splash_type").toInt()) {
                    // If showAd returns false, no ad is on screen and the dashboard opens here;
                    // otherwise opening it is left to onAdClosed.
                    1 -> getAdHelper()!!.let {
                        if (!it.showAd(this@SplashActivity, 100, false)) {
                            startActivity(Intent(this@SplashActivity, DashActivity::class.java)
                                .addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            or Intent.FLAG_ACTIVITY_NEW_TASK
                                ))
                        }
                    }
                    2 -> getAdHelper()!!.let {
                        if (!it.showAd(this@SplashActivity, false)) {
                            startActivity(Intent(this@SplashActivity, DashActivity::class.java)
                                .addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            or Intent.FLAG_ACTIVITY_NEW_TASK
                                ))
                        }
                    }
                    else -> startActivity(Intent(this@SplashActivity, DashActivity::class.java)
                        .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    or Intent.FLAG_ACTIVITY_NEW_TASK
                        ))
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}

        })
        progressAnimator.start()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    companion object {
        /**
         * Looks the bar up again on every animation frame and sets the animator's current Int
         * value as its progress.
         */
        private fun updateProgress(splashActivity: SplashActivity, valueAnimator: ValueAnimator) {
            val pb: ProgressBar = splashActivity.findViewById(ResourceIds.progressBar)
            pb.progress = valueAnimator.animatedValue as Int
        }
    }
}
