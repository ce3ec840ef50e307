/*
 * Stores SDK registries and bridges per platform type and serves the ones matching the type chosen
 * by setPlatformType, which starts as Unknown.
 */
package app.platform

import app.bridge.ConfigurableBridge
import app.bridge.PlatformBridge
import app.bridge.config.BridgeConfigs
import app.config.SdkRegistry
import com.evdetia.gameshell.platform.PlatformType

class PlatformRegistry : PlatformProvider {
    private var _platformType = PlatformType.Unknown
    /**
     * Keyed by the enum name, so a later put for the same type replaces the earlier entry.
     */
    private val sdkCenters = HashMap<String, SdkRegistry>()
    private val bridges = HashMap<String, PlatformBridge>()

    override val platformType: PlatformType
        get() = _platformType

    override val sdkCenter: SdkRegistry?
        get() = sdkCenters[_platformType.name]

    // Only configurable bridges are handed out.
    override fun createBridge(bridgeConfigs: BridgeConfigs): PlatformBridge? {
        // Returns null when no bridge is registered for the current type. Otherwise the stored
        // instance itself is reconfigured on each call, not a fresh copy.
        return bridges[_platformType.name]?.let {
            when (it) {
                is ConfigurableBridge -> {
                    it.configure(bridgeConfigs)
                    it
                }
                else -> null
            }
        }
    }

    fun putBridge(platformType: PlatformType, bridge: PlatformBridge) {
        bridges[platformType.name] = bridge
    }

    fun putSdkCenter(platformType: PlatformType, sdkCenter: SdkRegistry) {
        sdkCenters[platformType.name] = sdkCenter
    }

    fun setPlatformType(platformType: PlatformType) {
        _platformType = platformType
    }
}
