/*
 * Answers the "isSwitchOn" send request with a subclass-built result. It passes every other
 * request to the base client.
 */
package app.shell.core.bridge.client.toggle

import e.a.a.g.bridge.BridgeMessage
import app.shell.core.bridge.client.BaseBridgeClient
import app.shell.core.bridge.client.BridgeResult

/**
 * 提供一个 isSwitchOn 方法, 用于检测功能是否启用
 */
abstract class SwitchResponseClient : BaseBridgeClient() {
    override fun handleSendRequest(request: BridgeMessage): BridgeResult {
        return when (request.invokeName) {
            "isSwitchOn" -> createSwitchResult()
            else -> super.handleSendRequest(request)
        }
    }

    /**
     * 创建开关状态
     */
    abstract fun createSwitchResult(): BridgeResult
}
