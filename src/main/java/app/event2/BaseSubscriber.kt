/*
 * Matches incoming events by name and passes them to an optional handler. Subclasses override
 * deliver, and once-mode unsubscribes through EventCenter after the handler runs.
 */
package app.event2

open class BaseSubscriber : EventSubscriber {
    // When set, the subscriber removes itself after a delivery.
    private var once = false
    private var handler: ((EventArgs) -> Unit)? = null
    private var eventName: String = ""

    fun setHandler(eventHandler: (EventArgs) -> Unit) {
        handler = eventHandler
    }

    fun setOnce(once: Boolean) {
        this.once = once
    }

    open fun deliver(args: EventArgs) {
        handler?.invoke(args)
        if (once) {
            // This runs after the handler, so a single-use subscriber still receives the event
            // that removes it.
            EventCenter.unsubscribe(this)
        }
    }

    fun setEventName(eventName: String) {
        this.eventName = eventName
    }

    override fun onEvent(args: EventArgs) {
        if (args.name == eventName) {
            deliver(args)
        }
    }
}
