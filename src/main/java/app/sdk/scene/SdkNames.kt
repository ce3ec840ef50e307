/*
 * String constants naming SDKs; the companion object makes them compile-time constants reachable
 * without an instance.
 */
package app.sdk.scene

class SdkNames {
    companion object {
        const val TENCENT = "Tencent";
        const val WX_OPEN = "WxOpen";
        const val TBS = "TBS";
        const val BUGLY = "Bugly";
        const val UMENG = "UMeng";
        const val APPS_FLYER = "AppsFlyer";
        const val APP_LOVIN = "AppLovin";
        const val SG_OPPO_WZ = "SgOppoWz";
        const val SG_OPPO_SCZ = "SgOppoScz";
        const val SG_APK_WZ = "SgApkWz";
        const val PRIVACY = "Privacy";
        const val REPORT = "Report";
    }
}
