/*
 * Event names posted and answered by BaseSdk through EventCenter.
 */
package app.sdk.scene

object CommonSdkEvents {
    const val SDK_INITIALIZED = "CommonSdkEvents.SdkInitialized";
    const val IS_SDK_INITIALIZED = "CommonSdkEvents.IsSdkInitialized";
}
