package app.event2

import android.util.Log
import java.util.Stack

object EventCenter {
    const val TAG = "EventCenter"
    private val listeners = mutableListOf<EventSubscriber>()
    /**
     * Depth of nested triggers; nonzero means a dispatch is iterating listeners.
     */
    private val eventStack = Stack<EventArgs>()
    private val pendingRemovals = mutableListOf<EventSubscriber>()

    private fun dispatch(args: EventArgs) {
        // A failing subscriber is logged and the rest still receive the event. A snapshot is
        // iterated, so a subscriber added by a handler gets the next event, not this one.
        listeners.toList().forEach {
            try {
                it.onEvent(args)
            } catch (e: Exception) {
                Log.e(TAG, "triggerEvent: handle event error event=>${args}", e)
            }
        }
    }

    // Removals requested while an event is being dispatched are applied once no event is in flight.
    private fun flushPending() {
        // Removing inside forEach would break the iteration, so this waits for the outermost
        // trigger.
        if (eventStack.size == 0) {
            pendingRemovals.forEach { unsubscribe(it) }
            pendingRemovals.clear()
        }
    }

    fun subscribe(listener: EventSubscriber) {
        // Equal listeners are added once.
        listeners.find { it == listener } ?: listeners.add(listener)
    }

    fun unsubscribe(listener: EventSubscriber) {
        if (eventStack.size == 0) {
            listeners.remove(listener)
        } else {
            pendingRemovals.add(listener)
        }
    }

    /**
     * Subscribers append to args.results, which the caller reads back after dispatch.
     */
    fun trigger(args: EventArgs): ValueList {
        eventStack.push(args)
        try {
            dispatch(args)
        } catch (e: Exception) {
            Log.e(TAG, "triggerEvent: event=>[${args.name}]", e)
        } finally {
            // Popped even on failure so depth stays accurate.
            eventStack.pop()
        }
        flushPending()
        return args.results
    }
}
