/*
 * Maps banner actions onto three subclass hooks. "reloadBanner" is the only post action, while
 * "showBanner" and "hideBanner" are synchronous send actions. Unknown actions and exceptions
 * become errors on both paths.
 */
package app.bridge.advertise.base

import com.alibaba.fastjson.JSONObject

import app.shell.core.bridge.client.BridgeResult

abstract class BannerAdvertise : BaseAdvertise() {
    protected abstract fun showBanner(): BridgeResult
    protected abstract fun hideBanner(): BridgeResult
    protected abstract fun reloadBanner()

    override fun onPostAction(action: String, data: JSONObject?): Boolean {
        try {
            when (action) {
                "reloadBanner" -> reloadBanner()
                else -> onAdvertiseError("invalid post action [$action]")
            }
        } catch (ex: Exception) {
            onAdvertiseError("handle post action [$action] error => ${ex.message}")
        }
        // True is returned even for unknown actions, because onAdvertiseError has already answered
        // them and released the guard.
        return true
    }

    override fun onSendAction(action: String, data: JSONObject?): BridgeResult {
        try {
            return when (action) {
                "showBanner" -> showBanner()
                "hideBanner" -> hideBanner()
                else -> {
                    errorResult("invalid action [$action]!")
                }
            }
        } catch (ex: Exception) {
            return errorResult("exception when handle send action [$action]. message=>${ex.message}")
        }
    }
}
