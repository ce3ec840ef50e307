/*
 * Declares an event-name string constant for the native bridge.
 */
package e.a.a.h.events

object AndroidBridgeEvents {
    const val ADD_JS_INTERFACE_EVENT = "AndroidNativeBridgeEvents.AddJavascriptInterface"
}
