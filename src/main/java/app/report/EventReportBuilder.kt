/*
 * Builds a named report event with key-value arguments and sends it through EventCenter as a
 * "Common.Report" event whose argument list is the event name followed by the argument map. The
 * companion functions build and send in one call, taking either an enum constant's name or a plain
 * string.
 */
package app.report

import app.event2.EventArgs
import app.event2.EventCenter
import com.evdetia.gameshell.config.report.ReportEvents

class EventReportBuilder(var eventName: String) {
    val args: HashMap<String, Any> = hashMapOf()
    fun addArg(key: String, value: Any): EventReportBuilder {
        args[key] = value
        return this
    }

    fun addArgs(args: HashMap<String, Any>): EventReportBuilder {
        // Keys already present are overwritten by the incoming map.
        this.args.putAll(args)
        return this
    }

    fun send() {
        EventCenter.trigger(
            EventArgs(
                "Common.Report",
                listOf(eventName, args)
            )
        )
    }

    companion object {
        fun report(eventName: ReportEvents, map: HashMap<String, Any>? = null) {
            reportByName(eventName.name, map)
        }

        fun reportByName(eventName: String, map: HashMap<String, Any>? = null) {
            val builder = EventReportBuilder(eventName)
            map?.also {
                builder.addArgs(it)
            }
            builder.send()
        }
    }
}
