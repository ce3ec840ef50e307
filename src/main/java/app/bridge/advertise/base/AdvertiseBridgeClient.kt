/*
 * Routes bridge requests to registered advertise handlers by splitting the invoke name into an
 * advertise type and an action. Post requests are asynchronous: the handler is given a listener
 * that answers the request later through sendFailure or sendSuccess. Send requests are synchronous
 * and return the handler's BridgeResult directly. Handlers must be registered with addAdvertise
 * before initAdvertises runs.
 */
package app.bridge.advertise.base

import android.util.Log

import com.evdetia.gameshell.bridge.context.advertise.AdvertiseType

import e.a.a.g.bridge.BridgeMessage
import app.shell.core.bridge.client.BaseBridgeClient
import app.shell.core.bridge.client.BridgeErrors
import app.shell.core.bridge.client.BridgeResult

import com.alibaba.fastjson.JSON

abstract class AdvertiseBridgeClient : BaseBridgeClient() {
    val advertises = HashMap<String, AdvertiseHandler>()

    override fun handlePostRequest(request: BridgeMessage): Boolean {
        try {
            val invokeName = request.invokeName
            // The name must contain exactly one dot. For example, "Banner.reloadBanner" gives type
            // "Banner" and action "reloadBanner", while "a.b.c" or "show" is rejected.
            val segments = invokeName.split('.')
            if (segments.count() != 2) {
                sendFailure(request, BridgeErrors.create("invalid invoke request!").toString())
                return true
            }

            val advertiseType = segments[0]
            val action = segments[1]
            val advertiseHandler = advertises[advertiseType]
            if (advertiseHandler == null) {
                sendFailure(request, BridgeErrors.create("no target advertise type!").toString())
                return true
            }

            val arg = request.parameters
            // Empty parameters reach the handler as null instead of being parsed as JSON.
            val jArg = if (arg.isNotEmpty()) JSON.parseObject(arg) else null
            advertiseHandler.handlePostAction(action, jArg, object :AdvertiseListener{
                override fun onError(data: Any?) {
                    sendFailure(request, data?.toString())
                }

                override fun onSuccess(data: Any?) {
                    // A null result is sent as the literal "true". Any other value is serialized,
                    // so a map {a=1} is sent as {"a":1}.
                    val message = if (data != null) {
                        JSON.toJSONString(data)
                    } else {
                        "true"
                    }
                    sendSuccess(request, message)
                }
            })

            // Each path returns true, including the exception path, so this client always reports
            // the post as handled. The handler's own boolean is not used.
            return true
        } catch (e: Exception) {
            Log.e("BaseResponseClient", "handlePostRequest: error => ${e.message}", e)
            sendFailure(request, BridgeErrors.create("handle request error. err=>${e.message}").toString())
            return true
        }
    }

    override fun handleSendRequest(request: BridgeMessage): BridgeResult {
        try {
            val invokeName = request.invokeName
            val segments = invokeName.split('.')
            if (segments.count() != 2) {
                return BridgeResult.error("invoke name format invalid! $invokeName")
            }
            val advertiseType = segments[0]
            val action = segments[1]
            val advertiseHandler = advertises[advertiseType]
            if (advertiseHandler == null) {
                return BridgeResult.error(BridgeErrors.create("no target advertise type!").toString())
            }

            val arg = request.parameters
            val jArg = if (arg.isNotEmpty()) JSON.parseObject(arg) else null
            return advertiseHandler.sendAction(action, jArg)
        } catch (ex: Exception) {
            return BridgeResult.exception(ex.message ?: "handle send request error!")
        }
    }

    override fun isAvailable(): Boolean {
        if (!super.isAvailable()) return false
        return true
    }

    /**
     * The map is keyed by the type's name. The first segment of the invoke name must match that
     * name exactly.
     */
    protected fun addAdvertise(type: AdvertiseType, advertise: AdvertiseHandler) {
        advertises[type.name] = advertise
    }

    protected fun initAdvertises() {
        for (advertise in advertises) {
            // Each handler gets its own adapter over this client. This client is also passed as
            // the handler's context.
            val advertiseConfig = AdvertiseConfigAdapter(this)

            if (!advertise.value.initialize(this, advertiseConfig)) {
                // A handler that fails here stays registered. BaseAdvertise then answers its
                // actions with "not initialized".
                Log.e("BaseResponseClient", "onInitialize: initialize advertise [${advertise.key}] fail!")
            }
        }
    }
}
