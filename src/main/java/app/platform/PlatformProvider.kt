/*
 * Exposes the SDK registry and a configured bridge for the current platform type.
 */
package app.platform

import app.bridge.PlatformBridge
import app.bridge.config.BridgeConfigs
import app.config.SdkRegistry
import com.evdetia.gameshell.platform.PlatformType

interface PlatformProvider {
    val platformType: PlatformType
    val sdkCenter: SdkRegistry?
    fun createBridge(bridgeConfigs: BridgeConfigs): PlatformBridge?
}
