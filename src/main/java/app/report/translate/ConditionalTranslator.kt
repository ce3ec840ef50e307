/*
 * A translator that also decides whether a given event applies to it.
 */
package app.report.translate

import app.report.ReportEvent

interface ConditionalTranslator: Translator {
    fun accept(reportEvent: ReportEvent): Boolean
}
