/*
 * Mutable BridgeConfigs backed by a HashMap. A later put replaces the value for that key, and
 * missing keys read as null.
 */
package game.shell.core.bridge.config

import app.bridge.config.BridgeConfigs

class BridgeConfigBuilder : BridgeConfigs {
    private val values = HashMap<String, Any?>()

    fun put(key: String, value: Any?) {
        values[key] = value
    }

    override fun get(key: String): Any? = values[key]
}
