/*
 * Abstract base for video ads that wraps showing a video in an optional watch timeout. A
 * "watchVideo" post action reads an optional timeout, starts the timer when timeouts are enabled,
 * then hands off to the subclass's onWatchVideo. Success, error and show-success cancel a pending
 * timer, and load-success calls restart on it, so subclasses are expected to call these hooks as
 * the ad progresses. If none of them stops the timer before it fires, an error goes to the base
 * class.
 */
package com.evdetia.gameshell.bridge.context.advertise

import android.util.Log
import app.bridge.advertise.base.BaseAdvertise
import app.event2.ValueList
import app.cache.TimeoutTimer
import com.alibaba.fastjson.JSONObject
import com.evdetia.gameshell.utils.EventUtils

abstract class RewardVideoAdvertise : BaseAdvertise() {
    enum class VideoType {
        RewardVideo,
        FullScreenVideo
    }

    companion object {
        private const val TAG = "RewardVideoAdvertise"
    }

    /**
     * Off by default, so no timer runs until setTimeoutEnable(true) is called before the action.
     */
    private var timeoutEnabled: Boolean = false
    private val watchVideoTimeoutTimer = TimeoutTimer()


    /**
     * Cancelling first keeps a still-pending timer from reporting a second, late error after this
     * result.
     */
    override fun onAdvertiseError(error: Any?): Boolean {
        if (this.watchVideoTimeoutTimer.isPending()) {
            this.watchVideoTimeoutTimer.cancel()
        }
        return super.onAdvertiseError(error)
    }

    override fun onAdvertiseSuccess(data: Any?): Boolean {
        if (this.watchVideoTimeoutTimer.isPending()) {
            this.watchVideoTimeoutTimer.cancel()
        }
        return super.onAdvertiseSuccess(data)
    }

    /**
     * Always returns true, even when the action was unknown or failed; failures are reported
     * through the error handlers instead.
     */
    override fun onPostAction(action: String, parameters: JSONObject?): Boolean {
        try {
            when (action) {
                "watchVideo" -> watchVideoWithTimeout(parameters)
                else -> super.onAdvertiseError("unknown action [${action}] received")
            }
        } catch (ex: Exception) {
            onAdvertiseError("handle post action [${action}] error. message=>${ex.message}")
        }
        return true
    }

    private fun watchVideoWithTimeout(parameters: JSONObject?) {
        try {
            if (this.timeoutEnabled) {
                if (null != parameters) {
                    if (parameters.containsKey("timeout")) {
                        // Any exception from reading the key skips both the timer and onWatchVideo
                        // and ends in onAdvertiseError below.
                        val timeout = parameters.getLong("timeout")
                        // The interval stays on the timer, so later calls that omit the key reuse
                        // it.
                        setTimeoutInterval(timeout)
                    }
                }

                // Reports an error when the timer runs out before it is cancelled
                this.watchVideoTimeoutTimer.start(object : TimeoutTimer.TimeoutCallback { override fun onTimeout() {
                    val errorMessage =
                        "watch ad time out! interval=>[${watchVideoTimeoutTimer.timeoutSeconds}s]"
                    Log.w(TAG, "watchVideoWithTimeout: $errorMessage")
                    // Goes straight to the base handler rather than this class's override, since
                    // the timer has already fired and there is nothing to cancel.
                    super@RewardVideoAdvertise.onAdvertiseError(errorMessage)
                } })
            }

            // Runs whether or not the timer was started.
            onWatchVideo(parameters)
        } catch (ex: Exception) {
            Log.e(TAG, "watchVideoWithTimeout: watch video with timeout error", ex)
            onAdvertiseError(ex.message)
        }
    }

    protected abstract fun onWatchVideo(parameters: JSONObject?);

    open fun onAdvertiseLoadSuccess() {
        this.watchVideoTimeoutTimer.restart()
    }

    open fun onAdvertiseShowSuccess() {
        this.watchVideoTimeoutTimer.cancel()
    }

    protected fun sendVideoEvent(eventName:String, args:List<Any?> = listOf()):ValueList =
        EventUtils.triggerJsEvent("AndroidVideo", eventName, args)

    fun setTimeoutEnable(enable: Boolean) {
        this.timeoutEnabled = enable
    }

    /**
     * The value is in seconds, as the timeout message reports it.
     */
    fun setTimeoutInterval(intervalOfSeconds: Long) {
        this.watchVideoTimeoutTimer.timeoutSeconds = intervalOfSeconds
    }
}
