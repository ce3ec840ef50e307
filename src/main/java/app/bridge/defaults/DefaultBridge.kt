/*
 * A bridge that installs one ContextBridge when it is constructed.
 */
package app.bridge.defaults

import app.sdk.core.host.BridgeBase
import app.sdk.core.host.context.ContextBridge

class DefaultBridge : BridgeBase() {
    init {
        install(ContextBridge())
    }
}
