/*
 * Dispatches the page's JavaScript calls to bridge clients keyed by target name. Clients are
 * collected with install, which must happen before configure. configure hands the configs to every
 * client and to a private replier, marks the bridge ready, and fires ADD_JS_INTERFACE_EVENT with
 * this object and NAME. send answers synchronously with a BridgeResult as JSON; post relies on the
 * client or the replier to answer later by rid.
 */
package app.sdk.core.host

import android.util.Log
import android.webkit.JavascriptInterface
import app.bridge.ConfigurableBridge
import app.bridge.PlatformBridge
import app.bridge.config.BridgeConfigs
import app.sdk.core.host.context.ContextBridge
import app.shell.core.bridge.client.BaseBridgeClient
import app.shell.core.bridge.client.BridgeErrors
import app.shell.core.bridge.client.BridgeResult
import com.evdetia.gameshell.utils.EventUtils
import e.a.a.g.bridge.BridgeMessage
import e.a.a.g.bridge.BridgeRequest
import e.a.a.h.events.AndroidBridgeEvents

/**
 * Routes the page's requests to the clients of the installed ContextBridges by target; a later
 * install replaces a client under the same key.
 */
open class BridgeBase : PlatformBridge, ConfigurableBridge {
    companion object {
        const val TAG = "BridgeBase"
        /** the page's name for this object */
        const val NAME = "NativeBridge"
    }

    /**
     * Insertion order is kept, so configure initializes clients in the order they were installed.
     */
    private val clients = LinkedHashMap<String, BaseBridgeClient>()
    private var ready = false
    /**
     * A client with no overrides; it only emits failure responses for posts that no real client
     * takes. It is configured alongside the clients so that it can reach the page.
     */
    private val replier = object : BaseBridgeClient() {}

    fun install(context: ContextBridge) {
        clients.putAll(context.clients)
    }

    override fun isReady() = ready

    override fun configure(configs: BridgeConfigs) {
        replier.configure(configs)
        for ((key, client) in clients) {
            client.configure(configs)
            // A client whose initialize fails is only logged; it stays in the map, and since it is
            // configured it still counts as available unless it overrides isAvailable.
            if (!client.initialize()) Log.w(TAG, "configure: client [$key] not initialized")
        }
        ready = true
        // Fired after ready is set, so a listener that adds the interface sees a ready bridge.
        EventUtils.triggerEvent(AndroidBridgeEvents.ADD_JS_INTERFACE_EVENT, listOf(this, NAME))
    }

    /**
     * Null when no client is registered under the target, or when that client is not yet available
     * (for example before configure).
     */
    private fun findClient(request: BridgeMessage): BaseBridgeClient? =
        clients[request.targetName]?.takeIf { it.isAvailable() }

    /**
     * Answers at once with the client's result as JSON.
     */
    @JavascriptInterface
    fun send(message: String): String {
        return try {
            val request = BridgeRequest.parse(message)
            val client = findClient(request)
                ?: return BridgeResult.error(BridgeErrors.create("no available target [${request.targetName}]").toString()).toString()
            client.handleSendRequest(request).toString()
        } catch (e: Exception) {
            Log.e(TAG, "send: request=>[$message]", e)
            // Parse failures and client exceptions come back as code 3 (EXCEPTION), with the
            // message or a fixed fallback text.
            BridgeResult.exception(e.message ?: "send request error").toString()
        }
    }

    /**
     * The client answers later through the page's window.onNativeResponse, with the request's rid.
     */
    @JavascriptInterface
    fun post(message: String) {
        try {
            val request = BridgeRequest.parse(message)
            val client = findClient(request)
            // Each failure is pushed through the replier, so the page still gets an
            // onNativeResponse for its rid.
            if (client == null) {
                replier.sendFailure(request, BridgeErrors.create("no available target [${request.targetName}]").toString())
            } else if (!client.handlePostRequest(request)) {
                replier.sendFailure(request, BridgeErrors.create("no handler for [${request.targetName}.${request.invokeName}]").toString())
            }
        } catch (e: Exception) {
            // Here an exception is only logged, so the page receives no response for that request.
            Log.e(TAG, "post: request=>[$message]", e)
        }
    }
}
