/*
 * Declares the event-name string constant for a JavaScript event message.
 */
package e.a.a.h.events

object JsEvents {
    const val EVENT_MESSAGE: String = "JsEvent.EventMessage"
}
