/*
 * Answers every switch query with the enabled flag fixed at construction.
 */
package app.shell.core.bridge.client.toggle

import app.shell.core.bridge.client.BridgeResult

class FixedSwitchResponse(private val enabled: Boolean) : SwitchResponseClient() {
    override fun createSwitchResult(): BridgeResult {
        return BridgeResult.success(enabled)
    }
}
