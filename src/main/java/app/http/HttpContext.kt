/*
 * Serves bridge post requests named "GET" or "POST" by making HTTP calls through one shared
 * OkHttpClient. Each request is parsed into an HttpClientRequest and then run on a single
 * background thread. Calls therefore execute one at a time, in submission order. The bridge caller
 * gets its answer later through sendSuccess or sendFailure, not from the return value. Any other
 * invoke name is passed to the base client.
 */
package app.http

import android.util.Log
import e.a.a.g.bridge.BridgeMessage
import app.shell.core.bridge.client.BaseBridgeClient
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.concurrent.Executors

class HttpContext @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class) constructor() : BaseBridgeClient() {
    private val client = OkHttpClient()
    /**
     * There is one worker thread, so a slow call delays every request queued behind it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    companion object {
        const val TAG = "HttpClientContext"
    }



    private fun handlePost(request: BridgeMessage):Boolean{
        val clientRequest = HttpClientRequest.createFrom(request) ?: return false
        clientRequest.setPostMethod()
        return submitRequest(request, clientRequest)
    }

    private fun handleGet(request: BridgeMessage):Boolean {
        val clientRequest = HttpClientRequest.createFrom(request) ?: return false
        clientRequest.setGetMethod()
        return submitRequest(request, clientRequest)
    }

    private fun doRequest(request:BridgeMessage, clientRequest: HttpClientRequest) {
        try {
            val httpRequest = clientRequest.buildRequest()
            // use closes the response after the body is read, whether or not reading throws.
            client.newCall(httpRequest).execute().use { response ->
                val body = readResponseBody(httpRequest, response)
                sendSuccess(request, body)
            }
        } catch (e: Exception) {
            // Network errors and non-2xx response codes both end up here and are reported with the
            // exception message.
            Log.e(TAG, "doRequest: request error! rid=>${request.requestId}, request=>$request", e)
            sendFailure(request, e.message)
        }
    }

    private fun submitRequest(request: BridgeMessage, clientRequest: HttpClientRequest):Boolean {
        executor.execute {
            doRequest(request, clientRequest)
        }
        // True only means the work was queued, not that the call succeeded.
        return true
    }

    private fun readResponseBody(request: Request, response: Response):String {
        if (!response.isSuccessful) {
            Log.w(TAG, "doRequest: response code error! code=>[${response.code}], url=>[${request.url}], headers=>[${request.headers}], method=>[${request.method}]")
            throw IOException("response code error! code=>[${response.code}]")
        }
        return response.body!!.string()
    }

    override fun handlePostRequest(request: BridgeMessage): Boolean {
        return when (request.invokeName) {
            "GET" -> handleGet(request)
            "POST" -> handlePost(request)
            else -> super.handlePostRequest(request)
        }
    }
}
