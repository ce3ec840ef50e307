package com.evdetia.gameshell.platform

/**
 * The platforms AppInfo binds; the manifest's "platform" meta-data names one.
 */
enum class PlatformType {
    Unknown,
    /** privacy consent and the game bridge */
    Oppo,
    /** the default SDKs and bridge */
    Apk
}
