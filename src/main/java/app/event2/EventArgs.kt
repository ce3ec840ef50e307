/*
 * Carries an event name, positional arguments and a results list that handlers append to and that
 * EventCenter.trigger returns.
 */
package app.event2

open class EventArgs(val name: String, val args: List<Any?> = emptyList()) {
    val results = ValueList()

    /**
     * An index out of range yields null instead of throwing.
     */
    fun getArg(index: Int): Any? = args.getOrNull(index)

    /**
     * An argument of any other type, or null, falls back to the default. For example, argOfBool(2)
     * on two args gives false.
     */
    fun argOfBool(index: Int, default: Boolean = false) =
        when (val arg = getArg(index)) {
            is Boolean -> arg
            else -> default
        }

    fun argOfInt(index: Int, default: Int = 0) =
        when (val arg = getArg(index)) {
            is Int -> arg
            else -> default
        }

    fun argOfString(index: Int, default: String = "") =
        when (val arg = getArg(index)) {
            is String -> arg
            else -> default
        }

    inline fun <reified T : Any> argOfType(index: Int, default: T? = null) =
        when (val arg = getArg(index)) {
            is T -> arg
            else -> default
        }
}
