/*
 * Holds an event name, which can be changed through name, and optional params; toString renders it
 * as [name: k1=v1&k2=v2].
 */
package app.report

class ReportEvent(private var eventName: String, val params: HashMap<String, Any?>?) {
    var name: String
        get() = eventName
        set(newEventName) {
            eventName = newEventName
        }


    private fun paramsToString(): String {
        var result = ""
        params?.let {
            for ((key, value) in params) {
                result += "$key=$value&"
            }
        }
        // Drops the final '&'; null or empty params give an empty string.
        return result.trimEnd('&')
    }

    override fun toString(): String {
        return "[$eventName: ${paramsToString()}]"
    }
}
