/*
 * Forwards WebView page-start, page-finish and load-error callbacks to EventUtils.triggerEvent,
 * each under a ViewEventNames constant with the callback's arguments in a list in their given
 * order.
 */
package app.web

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evdetia.gameshell.utils.EventUtils

/**
 * Обработчик событий WebView
 */
class WebEventClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            EventUtils.triggerEvent(
                ViewEventNames.PAGE_STARTED,
                listOf(view, url, favicon)
            )
        }

        /**
         * Returning false lets the WebView load the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            EventUtils.triggerEvent(
                ViewEventNames.PAGE_FINISHED,
                listOf(view, url)
            )
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // Listeners receive view, errorCode, description and failingUrl by position in this
            // list, so reordering it changes what they read.
            EventUtils.triggerEvent(
                ViewEventNames.RECEIVED_ERROR,
                listOf(view, errorCode, description, failingUrl)
            )
        }
}
