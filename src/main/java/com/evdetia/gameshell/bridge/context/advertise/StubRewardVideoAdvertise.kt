/*
 * Rewarded video backed by StubAd. Each watch creates one listener that loads the ad, shows it
 * with rewarded set to true, and sends "show" and "close" events to the page. The request succeeds
 * only if a reward arrived before the close.
 */
package com.evdetia.gameshell.bridge.context.advertise

import com.alibaba.fastjson.JSONObject
import stub.ads.StubAd

class StubRewardVideoAdvertise : RewardVideoAdvertise() {
    private val ad = StubAd("rewardVideo")

    override fun onWatchVideo(parameters: JSONObject?) {
        // Local to each watch, so a reward from an earlier video never counts toward a later one.
        var rewarded = false
        val listener = object : StubAd.Listener {
            override fun onLoaded() {
                onAdvertiseLoadSuccess()
                // Shown from inside onLoaded, so the video only starts after its load succeeds.
                ad.show(this, rewarded = true)
            }

            override fun onShown() {
                onAdvertiseShowSuccess()
                sendVideoEvent("show")
            }

            override fun onRewarded() {
                rewarded = true
            }

            override fun onClosed() {
                // The close event carries whether a reward was given, for example [false] when the
                // viewer closed early.
                sendVideoEvent("close", listOf(rewarded))
                if (rewarded) onAdvertiseSuccess() else onAdvertiseError("video not rewarded")
            }

            override fun onFailed(message: String) {
                onAdvertiseError(message)
            }
        }
        ad.load(listener)
    }
}
