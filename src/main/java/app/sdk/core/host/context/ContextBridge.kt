/*
 * A keyed set of bridge clients. Each instance starts with the LocalStorage, Http and SystemApi
 * clients. register stores a client under the enum's name and replaces any existing client with
 * that key, so a common client can be overridden.
 */
package app.sdk.core.host.context

import app.http.HttpContext
import app.shell.core.bridge.client.BaseBridgeClient
import app.system.SystemApiContext
import com.evdetia.gameshell.bridge.context.JavascriptContexts
import e.a.a.g.g.localstorage.DefaultLocalStorageHandler

/**
 * A set of bridge clients by key; every set carries the common ones.
 */
open class ContextBridge {
    val clients = LinkedHashMap<String, BaseBridgeClient>()

    init {
        register(JavascriptContexts.LocalStorage, DefaultLocalStorageHandler())
        register(JavascriptContexts.Http, HttpContext())
        register(JavascriptContexts.SystemApi, SystemApiContext())
    }

    fun register(key: JavascriptContexts, client: BaseBridgeClient) {
        clients[key.name] = client
    }
}
