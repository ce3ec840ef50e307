/*
 * Defines the contract for one advertise type. It is initialized once, then receives asynchronous
 * post actions that are answered through a listener, and synchronous send actions that return a
 * result.
 */
package app.bridge.advertise.base

import com.alibaba.fastjson.JSONObject

import app.shell.core.bridge.client.AdvertiseContext
import app.shell.core.bridge.client.BridgeResult

interface AdvertiseHandler {
    fun initialize(context: AdvertiseContext, config: AdvertiseConfig): Boolean
    fun handlePostAction(action: String, data: JSONObject?, listener: AdvertiseListener?): Boolean
    fun sendAction(action: String, data: JSONObject?): BridgeResult
}
