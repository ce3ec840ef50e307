/*
 * Wraps the event center: the subscribe helpers build a subscriber, optionally carrying a filter,
 * and register it as persistent or one-shot. Triggers send an EventArgs and return the ValueList
 * that EventCenter.trigger gives back. JS-bound events travel as one "JsEvent.EventMessage" event.
 * SDK readiness combines both: a synchronous query first, otherwise a one-shot filtered wait for
 * that SDK's init event.
 */
package com.evdetia.gameshell.utils

import app.event2.BaseSubscriber
import app.event2.EventArgs
import app.event2.EventCenter
import app.event2.ValueList
import app.event2.FilteredSubscriber
import app.sdk.scene.InitResult

object EventUtils {
    fun on(eventName: String, eventHandler: (args: EventArgs) -> Unit) {
        val subscriber = BaseSubscriber();
        subscriber.setEventName(eventName);
        subscriber.setHandler(eventHandler);
        // on and onOnly stay subscribed, once and onceOnly remove themselves after one delivery;
        // otherwise each pair is the same.
        subscriber.setOnce(false);

        EventCenter.subscribe(subscriber);
    }

    fun onOnly(eventName: String, filter: (args: EventArgs) -> Boolean, eventHandler: (args: EventArgs) -> Unit) {
        val subscriber = FilteredSubscriber();
        subscriber.setEventName(eventName);
        subscriber.setFilter(filter);
        subscriber.setHandler(eventHandler);
        subscriber.setOnce(false);

        EventCenter.subscribe(subscriber);
    }

    fun once(eventName: String, eventHandler: (args: EventArgs) -> Unit) {
        val subscriber = BaseSubscriber();
        subscriber.setEventName(eventName);
        subscriber.setHandler(eventHandler);
        subscriber.setOnce(true);

        EventCenter.subscribe(subscriber);
    }

    fun onceOnly(eventName: String, filter: (args: EventArgs) -> Boolean, eventHandler: (args: EventArgs) -> Unit) {
        val subscriber = FilteredSubscriber();
        subscriber.setEventName(eventName);
        subscriber.setFilter(filter);
        subscriber.setHandler(eventHandler);
        subscriber.setOnce(true);

        EventCenter.subscribe(subscriber);
    }

    /**
     * If the query reports success the handler runs at once; otherwise it waits for the next init
     * event with this SDK name, running at most once through the one-shot subscription.
     */
    fun onSdkInitialized(sdkName: String, eventHandler: () -> Unit) {
        if (isSdkInitialized(sdkName)) {
            eventHandler()
        } else {
            onceSdkInitialized(sdkName) { eventHandler() }
        }
    }

    fun triggerEvent(eventName: String, args:List<Any?> = listOf()): ValueList {
        return EventCenter.trigger(EventArgs(eventName, args))
    }

    /**
     * Example: triggerJsEvent("AndroidVideo", "x", listOf(1)) triggers with args [AndroidVideo, x,
     * [1]], with the inner list kept nested.
     */
    fun triggerJsEvent(targetName: String, eventName: String, args:List<Any?> = listOf()): ValueList =
        this.triggerEvent("JsEvent.EventMessage", listOf(targetName, eventName, args))

    // Asks the event handlers for the SDK's init result; false when nobody answers
    private fun isSdkInitialized(sdkName: String): Boolean = triggerEvent("CommonSdkEvents.IsSdkInitialized", listOf(sdkName)).takeIf { it.isNotEmpty }
        ?.let { it.firstOr().value }
        ?.let { it as? InitResult }
        ?.let { it.isSucceeded } ?: false

    /**
     * The filter compares the event's first argument, read as a string, with sdkName.
     */
    private fun onceSdkInitialized(sdkName: String, eventHandler: (args: EventArgs) -> Unit) =
        onceOnly("CommonSdkEvents.SdkInitialized", {args -> args.argOfString(0) == sdkName}, eventHandler)

}
