/*
 * A conditional translator that matches events by exact original name; its default translation
 * returns the event unchanged.
 */
package app.report.translate

import app.report.ReportEvent

abstract class BaseTranslator(val originalEventName: String): ConditionalTranslator {
    override fun accept(reportEvent: ReportEvent) = originalEventName == reportEvent.name

    override fun translate(reportEvent: ReportEvent): ReportEvent = reportEvent
}
