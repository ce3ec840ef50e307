/*
 * Banner ad backed by StubAd. It starts loading when initialized and shows only once loaded. Hide
 * always reports success. A reload signals success once the load completes.
 */
package com.evdetia.gameshell.bridge.context.advertise

import app.bridge.advertise.base.AdvertiseConfig
import app.bridge.advertise.base.BannerAdvertise
import app.shell.core.bridge.client.BridgeResult
import stub.ads.StubAd

class StubBannerAdvertise : BannerAdvertise() {
    private val ad = StubAd("banner")

    override fun onInitialize(config: AdvertiseConfig): Boolean {
        ad.load(object : StubAd.Listener {})
        return true
    }

    override fun showBanner(): BridgeResult {
        // Until the first load finishes, show answers an error rather than waiting for it.
        if (!ad.isLoaded) return errorResult("banner not loaded")
        ad.show(object : StubAd.Listener {})
        return successResult(true)
    }

    override fun hideBanner(): BridgeResult {
        ad.hide()
        return successResult(true)
    }

    override fun reloadBanner() {
        ad.load(object : StubAd.Listener {
            override fun onLoaded() {
                onAdvertiseSuccess()
            }
        })
    }
}
