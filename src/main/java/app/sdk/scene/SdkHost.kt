/*
 * Contract a host calls to check and run an SDK's initialization scenes.
 */
package app.sdk.scene

import app.config.params.Params

interface SdkHost {
    val name: String
    fun isSceneSupported(scene: String): Boolean
    fun initializeScene(scene: String, params: Params?): Boolean
}
