/*
 * Wraps one untyped result and reads it as a given type, returning the default when the value is
 * null or of another type. asType is reified, so its check uses the real class.
 */
package app.event2

class ValueWrapper(val value: Any?) {
    fun asBoolean(default: Boolean = false) =
        when (val value = this.value) {
            is Boolean -> value
            else -> default
        }

    fun asInt(default: Int = 0) =
        when (val value = this.value) {
            is Int -> value
            else -> default
        }

    fun asString(default: String = "") =
        when (val value = this.value) {
            is String -> value
            else -> default
        }

    inline fun <reified T : Any> asType(default: T? = null) =
        when (val arg = this.value) {
            is T -> arg
            else -> default
        }
}
