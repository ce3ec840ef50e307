/*
 * Base for SDKs whose own initialization runs in the ActivityRun scene.
 */
package app.sdk.scene

import com.evdetia.gameshell.sdk.InitializeScene

abstract class ActivityRunSdk (sdkName: String)
    : SceneSdk(sdkName, InitializeScene.ActivityRun);
