/*
 * Backs Params with an in-memory HashMap.
 */
package app.config.params

open class MapParams : Params {
    private val store = HashMap<String, Any?>()

    final override fun setParam(key: String, value: Any?) {
        store[key] = value
    }

    /**
     * A key stored with null reads the same as a missing key: both return defaultValue.
     */
    override fun getParam(key: String, defaultValue: Any?): Any? {
        return store[key] ?: defaultValue
    }
}
