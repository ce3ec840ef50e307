package app.shell.core.bridge.client

import app.cache.JsonModel

/**
 * The answer to a sent request: code 0 with data on success, else an error code with a message.
 */
class BridgeResult(val code: Int, val data: Any?) : JsonModel() {
    companion object {
        const val SUCCESS = 0
        const val ERROR = 1
        const val FAIL = 2
        const val EXCEPTION = 3

        fun success(data: Any?) = BridgeResult(SUCCESS, data)
        fun error(message: String) = BridgeResult(ERROR, message)
        fun fail(message: String) = BridgeResult(FAIL, message)
        fun exception(message: String) = BridgeResult(EXCEPTION, message)
    }
}
