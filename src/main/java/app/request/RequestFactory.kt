/*
 * Builds RequestBuilder instances for resource or URL workflows. URL requests store their target
 * under the "url" key of the builder's params.
 */
package app.request

import app.workflow.RequestBuilder
import com.evdetia.gameshell.workflow.WorkflowType

object RequestFactory {
    fun createResource(): RequestBuilder {
        return RequestBuilder(WorkflowType.Resource)
    }

    fun createUrlRequest(url: String): RequestBuilder {
        val urlRequest = RequestBuilder(WorkflowType.Url)
        urlRequest.params()["url"] = url
        return urlRequest
    }

    fun createDefaultRequest(): RequestBuilder {
        // Uses a hard-coded URL.
        return createUrlRequest("http://192.168.50.105:7456")
    }
}
