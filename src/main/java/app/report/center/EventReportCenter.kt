/*
 * Turns raw EventArgs into ReportEvents and hands them to registered reporters. report reads
 * argument 0 as the name and argument 1 as the params map, passes the event through the optional
 * translator, then calls each reporter in the order added. A failure while creating or translating
 * drops the event; a reporter that throws is logged and the later reporters still receive it.
 */
package app.report.center

import android.util.Log
import app.event2.EventArgs
import app.report.EventReporter
import app.report.ReportEvent
import app.report.translate.Translator

open class EventReportCenter : EventReportSink {
    companion object {
        private const val TAG = "[EventReportCenter]"
    }

    /**
     * create ReportEvent object with given eventArgs
     */
    private fun createReportEvent(eventArgs: EventArgs): ReportEvent? {
        return try {
            val eventName = eventArgs.argOfString(0)
            // An empty name produces no event, so nothing is reported.
            if (eventName.isEmpty()) {
                return null
            }
            @Suppress("UNCHECKED_CAST")
            val eventParam = eventArgs.getArg(1) as? HashMap<String, Any?> ?: hashMapOf()
            ReportEvent(eventName, eventParam)
        } catch (e: Exception) {
            Log.e(TAG, "createReportEvent: eventArgs=>[$eventArgs]", e)
            return null
        }
    }

    /**
     * notify reporters of report event
     */
    private fun notifyReporters(reportEvent: ReportEvent) {
        for (reporter in reporters) {
            try {
                reporter.report(reportEvent)
            } catch (e: Exception) {
                Log.e(TAG, "reportEvent: report error! reporter=>[$reporter]", e)
            }
        }
    }

    /**
     * translate event before report
     */
    private fun translateEvent(rawEvent: ReportEvent): ReportEvent? {
        return try {
            translator?.let {
                // A null result from the translator keeps the raw event, as does having no
                // translator, through the outer fallback.
                it.translate(rawEvent) ?: rawEvent
            }
        } catch (e: Exception) {
            Log.e(TAG, "translateEvent: raw event => [$rawEvent]", e)
            // This return exits the function, so a throwing translator drops the event.
            return null
        } ?: rawEvent
    }

    override fun report(eventArgs: EventArgs) {
        createReportEvent(eventArgs)?.also {
            translateEvent(it)?.also { reportEvent ->
                notifyReporters(reportEvent)
            }
        }
    }

    /**
     * translate util
     */
    private var translator: Translator? = null

    /**
     * list of event reporters
     */
    private val reporters = mutableListOf<EventReporter>()

    /**
     * add reporter of report event
     */
    fun addReporter(newReporter: EventReporter) {
        reporters.add(newReporter)
    }


    /**
     * set translator
     */
    fun setTranslator(translator: Translator) {
        this.translator = translator
    }
}
