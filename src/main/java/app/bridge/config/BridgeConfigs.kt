package app.bridge.config

/**
 * The values the activity hands to the bridge and its clients ("CommonBridgeConfig.*").
 */
interface BridgeConfigs {
    fun get(key: String): Any?
}
