package com.evdetia.gameshell.bridge.context.advertise

/**
 * The ad kinds; an advertise request's invoke name is "<type>.<action>".
 */
enum class AdvertiseType {
    RewardVideo,
    Banner,
    Interstitial
}
