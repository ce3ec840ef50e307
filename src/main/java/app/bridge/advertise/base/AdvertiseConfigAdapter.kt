/*
 * Forwards both lookups unchanged to the bridge client, so handlers can read its settings through
 * the narrower AdvertiseConfig view.
 */
package app.bridge.advertise.base

internal class AdvertiseConfigAdapter(private val advertiseContext: AdvertiseBridgeClient) : AdvertiseConfig {
    override fun getConfig(name: String, defaultValue: Any?): Any? {
        return advertiseContext.getConfig(name, defaultValue)
    }

    override fun getMetaString(key: String, defaultValue: String): String {
        return advertiseContext.getMetaString(key, defaultValue)
    }

}
