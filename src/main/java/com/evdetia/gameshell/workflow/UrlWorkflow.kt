/*
 * Starts the WebView at the request's "url" parameter, or at "" when it is absent.
 */
package com.evdetia.gameshell.workflow

import app.workflow.RequestBuilder

class UrlWorkflow(private val request: RequestBuilder) : WebViewWorkflow() {
    override fun getWebViewStartupUrl(): String = request.params()["url"] ?: ""
}
