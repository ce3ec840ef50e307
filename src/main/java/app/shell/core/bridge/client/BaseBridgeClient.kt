package app.shell.core.bridge.client

import android.app.Activity
import android.os.Bundle
import app.bridge.config.BridgeConfigs
import app.web.EventSink
import com.alibaba.fastjson.JSON
import e.a.a.g.bridge.BridgeMessage

/**
 * A bridge target. Sent requests answer at once; posted ones answer later through
 * window.onNativeResponse({rid, success, data}) in the page.
 */
abstract class BaseBridgeClient {
    private var configs: BridgeConfigs? = null

    fun configure(configs: BridgeConfigs) {
        this.configs = configs
    }

    /**
     * A client gets no request until the bridge has configured it.
     */
    open fun isAvailable(): Boolean = configs != null

    open fun initialize(): Boolean = true

    open fun handleSendRequest(request: BridgeMessage): BridgeResult =
        BridgeResult.error(BridgeErrors.create("unknown invoke [${request.invokeName}]").toString())

    /**
     * False when the request is not taken, so the bridge answers an error.
     */
    open fun handlePostRequest(request: BridgeMessage): Boolean = false

    fun getConfig(name: String, defaultValue: Any? = null): Any? = configs?.get(name) ?: defaultValue

    fun getMetaString(key: String, defaultValue: String = ""): String =
        (getConfig("CommonBridgeConfig.Metadata") as? Bundle)?.getString(key, defaultValue) ?: defaultValue

    fun getActivity(): Activity? = getConfig("CommonBridgeConfig.Activity") as? Activity

    private fun emit(function: String, message: Map<String, Any?>) {
        (getConfig("CommonBridgeConfig.JsContext") as? EventSink)?.emit("window.$function(${JSON.toJSONString(message)})")
    }

    fun sendSuccess(request: BridgeMessage, message: String?) {
        emit("onNativeResponse", mapOf("rid" to request.requestId, "success" to true, "data" to message))
    }

    fun sendFailure(request: BridgeMessage, message: String?) {
        emit("onNativeResponse", mapOf("rid" to request.requestId, "success" to false, "data" to message))
    }

    /**
     * Delivers a native event to the page through window.onNativeEvent({target, event, args}).
     */
    fun sendEventMessage(eventName: String, methodName: String, parameter: Any?) {
        emit("onNativeEvent", mapOf("target" to eventName, "event" to methodName, "args" to parameter))
    }
}
