/*
 * Bridges the event system and the bridge client in both directions. Send requests become events
 * through EventUtils.triggerEvent, and the first result's value is returned to the caller.
 * "JsEvent.EventMessage" events from EventCenter are forwarded back out through sendEventMessage.
 * Subscription happens inside initialize, and only after the base initialization succeeds, so
 * onEvent receives nothing until initialize has run.
 */
package app.event

import android.util.Log
import app.event2.EventArgs
import app.event2.EventCenter
import app.event2.EventSubscriber
import com.evdetia.gameshell.utils.EventUtils
import e.a.a.g.bridge.BridgeMessage
import app.shell.core.bridge.client.BaseBridgeClient
import app.shell.core.bridge.client.BridgeResult

open class EventContext:BaseBridgeClient(), EventSubscriber {

    /**
     * Expects positional args: 0 is the event name, 1 is the method name, and 2 is a raw parameter
     * passed through untyped.
     */
    private fun dispatchEventMessage(e: EventArgs){
        val eventName = e.argOfString(0)
        val methodName = e.argOfString(1)
        val parameter = e.getArg(2)
        sendEventMessage(eventName, methodName, parameter)
    }

    override fun onEvent(e: EventArgs) {
        when(e.name){
            "JsEvent.EventMessage" -> dispatchEventMessage(e)
        }
    }

    override fun handleSendRequest(request: BridgeMessage): BridgeResult {
        try {
            val eventName = request.invokeName
            if (eventName.isEmpty())
                return BridgeResult.error("empty event name!")
            // The whole parameters string is passed as a single-element argument list, not split
            // into separate arguments.
            val triggerEvent = EventUtils.triggerEvent(eventName, listOf(request.parameters))
            if (triggerEvent.isNotEmpty) {
                val eventResult = triggerEvent.firstOr()
                val resBody = eventResult.value
                return BridgeResult.success(resBody ?: "")
            } else {
                return BridgeResult.error("event handle error!")
            }
        } catch (e: Exception) {
            Log.e("BaseResponseClient", "handleSendRequest: event=>[${request.invokeName}]", e)
            return BridgeResult.fail(
                e.message ?: "exception while execute event => [${request.invokeName}]"
            )
        }
    }

    override fun initialize(): Boolean {
        if (!super.initialize()) return false
        EventCenter.subscribe(this)
        return true
    }
}
