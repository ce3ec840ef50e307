/*
 * Keeps SDK hosts keyed by name, plus the params handed to each host during scene checks.
 * Registering a second host with the same name replaces the earlier one.
 */
package app.config

import app.config.params.Params
import app.sdk.scene.SdkHost
import com.evdetia.gameshell.sdk.InitializeScene

open class SdkRegistry {
    var params: Params? = null
    val sdks = HashMap<String, SdkHost>()

    fun registerSdk(newSdk: SdkHost) {
        sdks[newSdk.name] = newSdk
    }

    fun getSdk(sdkName: String): SdkHost? {
        return sdks[sdkName]
    }

    inline fun <reified T : SdkHost> getSdkAs(sdkName: String): T? {
        return getSdk(sdkName) as? T
    }

    /**
     * Every SDK must initialize before support is asked, and `all` stops at the first false. An
     * empty registry passes.
     */
    fun checkScene(scene: InitializeScene): Boolean {
        return sdks.values.all { sdk -> sdk.initializeScene(scene.name, params) } &&
                sdks.values.all { sdk -> sdk.isSceneSupported(scene.name) }
    }
}
