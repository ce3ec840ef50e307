/*
 * Lets a bridge receive the activity's BridgeConfigs before use.
 */
package app.bridge

import app.bridge.config.BridgeConfigs

interface ConfigurableBridge {
    fun configure(configs: BridgeConfigs)
}
