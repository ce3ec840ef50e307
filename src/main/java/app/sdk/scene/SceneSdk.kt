/*
 * Ties a BaseSdk to one scene, initScene, whose result subclasses supply through createInitResult;
 * other scenes stay supported and yield no result. A null from createInitResult becomes pending,
 * which can later be completed through setInitResult, posting SDK_INITIALIZED.
 */
package app.sdk.scene

import com.evdetia.gameshell.sdk.InitializeScene
import app.config.params.Params

abstract class SceneSdk(sdkName: String, val initScene: InitializeScene)
    : BaseSdk(sdkName) {

    final override fun checkScene(scene: String): Boolean {
        if (!super.checkScene(scene)) {
            return false;
        }

        // Throws for a name that is not an InitializeScene, and unlike in doInitialize nothing
        // catches it here.
        val sceneVal = InitializeScene.valueOf(scene);
        if (sceneVal != initScene) {
            return true;
        }
        return requiresInit();
    }
    final override fun createResult(scene: InitializeScene, params: Params?): InitResult? {
        if (scene != initScene) {
            return super.createResult(scene, params);
        }

        return createInitResult(params) ?: InitResult.pending();
    }

    abstract fun createInitResult(params: Params?): InitResult?;
    open fun requiresInit(): Boolean { return true; }

    fun setInitResult(success: Boolean, message: String = "") {
        val result = InitResult.of(success, message);
        storeResult(initScene.name, result);
    }
}
