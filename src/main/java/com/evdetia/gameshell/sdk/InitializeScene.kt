package com.evdetia.gameshell.sdk

/**
 * The start-up scenes that SdkRegistry.checkScene runs: once when the Application starts, once when the activity starts.
 */
enum class InitializeScene {
    ApplicationRun,
    ActivityRun
}
