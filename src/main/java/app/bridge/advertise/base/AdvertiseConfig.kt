/*
 * Provides named config values and string metadata to advertise handlers, each lookup with a
 * fallback default.
 */
package app.bridge.advertise.base

interface AdvertiseConfig {
    fun getConfig(name: String, defaultValue: Any? = null): Any?
    fun getMetaString(key: String, defaultValue: String = ""): String
}
