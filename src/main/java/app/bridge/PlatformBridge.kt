package app.bridge

/**
 * The object added to the WebView as the page's JavaScript interface.
 */
interface PlatformBridge {
    fun isReady(): Boolean
}
