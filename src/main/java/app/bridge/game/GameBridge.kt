/*
 * An open bridge that installs a GameBridgeEvents instance at construction.
 */
package app.bridge.game

import app.sdk.core.host.BridgeBase

open class GameBridge : BridgeBase() {
    init {
        install(GameBridgeEvents())
    }
}
