/*
 * Base for SDKs whose own initialization runs in the ApplicationRun scene.
 */
package app.sdk.scene

import com.evdetia.gameshell.sdk.InitializeScene

abstract class ApplicationRunSdk (sdkName: String)
    : SceneSdk(sdkName, InitializeScene.ApplicationRun);
