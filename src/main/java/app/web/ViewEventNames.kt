/*
 * Event names that WebEventClient passes to EventUtils.triggerEvent for page events.
 */
package app.web

object ViewEventNames {
        const val PAGE_STARTED = "WebViewClientEvents.PageStarted"
        const val RECEIVED_ERROR = "WebViewClientEvents.ReceivedError"
        const val PAGE_FINISHED = "WebViewClientEvents.PageFinished"
}
