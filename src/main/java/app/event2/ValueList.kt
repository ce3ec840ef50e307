/*
 * Holds handler results and reads them back wrapped in ValueWrapper for typed access with
 * defaults.
 */
package app.event2

class ValueList {
    val items = ArrayList<Any?>()

    /**
     * A negative index or one past the end is caught and yields the default.
     */
    fun getAt(index: Int, default: Any? = null) =
        try {
            ValueWrapper(items[index])
        } catch (_: Exception) {
            ValueWrapper(default)
        }

    val isNotEmpty get() = items.size > 0

    /**
     * A stored null also falls through to the default.
     */
    fun firstOr(default: Any? = null) = ValueWrapper(items.firstOrNull() ?: default)

    fun lastOr(default: Any? = null) = ValueWrapper(items.lastOrNull() ?: default)

    fun add(value: Any?) {
        items.add(value)
    }

    // Replaces the last result with the given value.
    fun replace(value: Any?) {
        items.removeLastOrNull()
        items.add(value)
    }
}
