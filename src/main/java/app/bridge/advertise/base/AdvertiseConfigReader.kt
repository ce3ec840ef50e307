/*
 * Offers typed reads over an AdvertiseConfig and falls back to a default when a value is absent or
 * has the wrong type.
 */
package app.bridge.advertise.base

internal class AdvertiseConfigReader(private val configs: AdvertiseConfig) {
    private inline fun <reified T> getConfigOr(name: String, defaultValue: T): T {
        val value = configs.getConfig(name)
        // If "x" holds the Int 5, getStringOrDefault("x", "a") gives "a". A missing value, which
        // comes back as null, also gives the default.
        return if (value is T) {
            value
        } else {
            defaultValue
        }
    }

    fun getString(key: String, defaultVal: String = ""): String = configs.getMetaString(key, defaultVal)
    fun getStringOrDefault(name: String, defaultVal: String = ""): String = getConfigOr(name, defaultVal)
}
