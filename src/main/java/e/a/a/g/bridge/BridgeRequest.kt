/*
 * Parses a bridge request from a JSON string with fastjson and exposes its four string fields
 * through BridgeMessage.
 */
package e.a.a.g.bridge

import app.cache.JsonModel
import com.alibaba.fastjson.JSON

class BridgeRequest : JsonModel(), BridgeMessage {

    companion object {
        const val TAG: String = "BridgeRequest"

        /**
         * Fields missing from the JSON keep their empty-string defaults, and malformed JSON makes
         * parseObject throw.
         */
        fun parse(request: String): BridgeRequest {
            return JSON.parseObject(request, BridgeRequest::class.java)
        }
    }


    var target: String = ""
    var invoke: String = ""
    var params: String = ""
    var rid: String = ""

    override val targetName: String
        get() = target

    override val invokeName: String
        get() = invoke

    override val parameters: String
        get() = params

    override val requestId: String
        get() = rid
}
