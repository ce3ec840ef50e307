/*
 * Event names that ChromeClient passes to EventUtils.triggerEvent for progress, load errors and
 * custom views.
 */
package app.web

object ChromeEventNames {
        const val PAGE_LOAD_PROGRESS = "WebChromeClientEvents.PageLoadProgress"
        const val PAGE_LOAD_ERROR = "WebChromeClientEvents.PageLoadError"
        const val SHOW_CUSTOM_VIEW = "WebChromeClientEvents.ShowCustomView"
        const val HIDE_CUSTOM_VIEW = "WebChromeClientEvents.HideCustomView"
}
