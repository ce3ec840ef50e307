/*
 * A sink called with each report event after creation and translation.
 */
package app.report

interface EventReporter {
    fun report(reportEvent: ReportEvent)
}
