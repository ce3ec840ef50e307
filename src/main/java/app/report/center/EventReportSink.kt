/*
 * A single entry point accepting raw EventArgs to be reported.
 */
package app.report.center

import app.event2.EventArgs

interface EventReportSink {
    fun report(eventArgs: EventArgs)
}
