/*
 * Builds {"error": message} objects; callers pass their toString as the error text.
 */
package app.shell.core.bridge.client

import com.alibaba.fastjson.JSONObject

object BridgeErrors {
    fun create(message: String): JSONObject = JSONObject().fluentPut("error", message)
}
