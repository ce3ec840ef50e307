/*
 * Interstitial backed by StubAd. Show reports success when the ad is closed and an error when it
 * fails; reload reports success once loaded. Neither overrides onFailed during a reload.
 */
package com.evdetia.gameshell.bridge.context.advertise

import app.bridge.advertise.base.ReloadableAdvertise
import stub.ads.StubAd

class StubInterstitialAdvertise : ReloadableAdvertise() {
    private val ad = StubAd("interstitial")

    override fun show() {
        ad.show(object : StubAd.Listener {
            override fun onClosed() {
                onAdvertiseSuccess()
            }

            override fun onFailed(message: String) {
                onAdvertiseError(message)
            }
        })
    }

    override fun reload() {
        ad.load(object : StubAd.Listener {
            override fun onLoaded() {
                onAdvertiseSuccess()
            }
        })
    }
}
