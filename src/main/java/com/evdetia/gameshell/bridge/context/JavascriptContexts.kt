package com.evdetia.gameshell.bridge.context

/**
 * Keys of the bridge clients; a request's "target" is the key's name.
 */
enum class JavascriptContexts {
    BridgeEvents,
    Report,
    LocalStorage,
    Http,
    SystemApi,
    Switch,
    Advertise
}
