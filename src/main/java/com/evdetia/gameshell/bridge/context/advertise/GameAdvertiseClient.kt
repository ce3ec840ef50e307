package com.evdetia.gameshell.bridge.context.advertise

import app.bridge.advertise.base.AdvertiseBridgeClient

/**
 * The ads the game page can call, each over the stand-in ad network (stubs/ads).
 */
class GameAdvertiseClient : AdvertiseBridgeClient() {
    override fun initialize(): Boolean {
        if (!super.initialize()) return false
        addAdvertise(AdvertiseType.RewardVideo, StubRewardVideoAdvertise())
        addAdvertise(AdvertiseType.Banner, StubBannerAdvertise())
        addAdvertise(AdvertiseType.Interstitial, StubInterstitialAdvertise())
        initAdvertises()
        return true
    }
}
