/*
 * Untyped key-value store that the SDKs and ConfigReader read their configuration from.
 */
package app.config.params

interface Params {
    fun setParam(key: String, value: Any?)
    fun getParam(key: String, defaultValue: Any? = null): Any?
}
