/*
 * Renames a matching event to customEventName in place and returns that same object.
 */
package app.report.translate

import app.report.ReportEvent

open class CustomNameTranslator(originalEventName: String, val customEventName: String): BaseTranslator(originalEventName) {
    override fun translate(reportEvent: ReportEvent): ReportEvent {
        reportEvent.name = customEventName
        return reportEvent
    }
}
