/*
 * Collects an SDK registry and a bridge for one platform type and copies whichever are set into a
 * PlatformRegistry under that type.
 */
package app.platform

import app.bridge.PlatformBridge
import app.config.SdkRegistry
import com.evdetia.gameshell.platform.PlatformType

class PlatformBinder(private val platformType: PlatformType) {
    var sdkCenter: SdkRegistry? = null
    var bridge: PlatformBridge? = null

    fun register(platformFactory: PlatformRegistry) {
        // Unset fields are skipped, so earlier entries remain.
        sdkCenter?.run {
            platformFactory.putSdkCenter(platformType, this)
        }
        bridge?.run {
            platformFactory.putBridge(platformType, this)
        }
    }
}
