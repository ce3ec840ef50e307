/*
 * Maps a report event to a possibly changed event, or null.
 */
package app.report.translate

import app.report.ReportEvent

interface Translator {
    fun translate(reportEvent: ReportEvent): ReportEvent?
}
