/*
 * JSON-mapped HTTP request fields; each one defaults to empty when it is not set.
 */
package app.http

import app.cache.JsonModel

class HttpRequestData : JsonModel() {
    var url = ""
    var data = ""
    var headers: Map<String, String> = mapOf()
}
