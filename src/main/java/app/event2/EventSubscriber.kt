/*
 * The one callback through which EventCenter hands each dispatched event to a listener.
 */
package app.event2

interface EventSubscriber {
    fun onEvent(args: EventArgs)
}
