/*
 * Wraps an OkHttp Request.Builder around request data parsed from a bridge message's JSON
 * parameters. createFrom parses the data and applies the url and headers. The caller then picks a
 * method with setGetMethod or setPostMethod and calls buildRequest last, so the method choice must
 * come before building. For POST, MediaTypeResolver chooses the body's media type from its
 * content.
 */
package app.http

import android.util.Log
import com.alibaba.fastjson.JSON
import e.a.a.g.bridge.BridgeMessage
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class HttpClientRequest(val requestData:HttpRequestData) {
    private val requestBuilder = Request.Builder()
    var url = ""
        /**
         * Set only from the request data inside applyRequestData.
         */
        private set
    private val mediaTypeResolver = MediaTypeResolver()

    private fun resolveMediaType(content:String):MediaType {
        return mediaTypeResolver.resolveMediaType(content)
    }

    private fun applyRequestData():Boolean{
        url = requestData.url
        requestBuilder.url(requestData.url)
        requestData.headers.forEach {
            // header replaces any earlier value under the same name, so each header name ends up
            // with one value.
            requestBuilder.header(it.key, it.value)
        }
        return true
    }

    fun buildRequest() = requestBuilder.build()

    fun setGetMethod() {
        requestBuilder.get()
    }

    fun setPostMethod():Boolean {
        try {
            val content = requestData.data
            val mediaType = resolveMediaType(content)
            // For example, data {"a":1} is sent as application/json, while hello or an empty
            // string is sent as text/plain.
            val body = content.toRequestBody(mediaType)
            requestBuilder.post(body)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "setPostMethod: set post method error! requestData=>[${requestData.data}]", e)
            return false
        }
    }

    companion object {
        const val TAG = "HttpClientRequest"

        fun createFrom(bridgeRequest:BridgeMessage):HttpClientRequest? {
            try {
                val requestData =
                    JSON.parseObject(bridgeRequest.parameters, HttpRequestData::class.java)
                        ?: return null
                val hcRequest = HttpClientRequest(requestData)
                return if (hcRequest.applyRequestData()) hcRequest else null
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "createFrom: create new request error! param=>${bridgeRequest.parameters}",
                    e
                )
                return null
            }
        }
    }
}
