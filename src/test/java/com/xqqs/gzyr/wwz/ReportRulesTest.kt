/*
 * Checks the rules of BufferedEventReporter directly, outside the activity: events held before
 * reporting is allowed, forwarding to several reporters, and renaming by translators. logged reads
 * the console reporter's lines as the other report test does.
 */
package com.xqqs.gzyr.wwz

import app.AppInfo
import app.event2.EventArgs
import app.report.EventReporter
import app.report.ReportEvent
import app.report.center.BufferedEventReporter
import app.report.translate.CustomNameTranslator
import app.report.translate.GroupTranslator
import app.report.translate.WhiteListTranslator
import app.report2.ReportSdk
import com.evdetia.gameshell.config.report.ReportEvents
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ReportRulesTest {
    private fun logged() = ShadowLog.getLogsForTag("[ConsoleReport]").map { it.msg.removePrefix("reportEvent: ") }

    @Test
    fun heldReportsAreFlushedWhenTheReportSdkMakesThemReportable() {
        // With a limit of 2, a and b are held and c is dropped; once reporting is allowed, the
        // held events go out ahead of d.
        val reporter = BufferedEventReporter().apply { setCacheLimit(2) }
        val seen = mutableListOf<String>()
        reporter.addReporter(object : EventReporter { override fun report(reportEvent: ReportEvent) { seen += reportEvent.name } })
        listOf("a", "b", "c").forEach { reporter.report(EventArgs("Common.Report", listOf(it, hashMapOf<String, Any>()))) }
        assertEquals(listOf<String>(), seen)
        reporter.setReportable(true)
        reporter.report(EventArgs("Common.Report", listOf("d")))
        assertEquals(listOf("a", "b", "d"), seen)

        ShadowLog.clear()
        val app = AppInfo.instance
        // The application's reporter and ReportSdk.ReportLogger are both expected to write one
        // line to the console log for each event.
        app.reporter.report(EventArgs("Common.Report", listOf(ReportEvents.WorkflowStart.name)))
        assertEquals(listOf("[WorkflowStart: ]"), logged())
        ReportSdk.ReportLogger().report(ReportEvent("x", null))
        assertEquals("[x: ]", logged().last())
    }

    @Test
    fun translatorsRenameByTheirRulesAndAFailingReporterDoesNotStopTheNext() {
        val reporter = BufferedEventReporter().apply { setReportable(true) }
        val seen = mutableListOf<String>()
        // The first reporter throws on every event, and the second must still receive all five.
        reporter.addReporter(object : EventReporter { override fun report(reportEvent: ReportEvent) = throw IllegalStateException("down") })
        reporter.addReporter(object : EventReporter { override fun report(reportEvent: ReportEvent) { seen += reportEvent.name } })
        // WhiteListTranslator appends the level to level_end only for the listed values 1 and 3,
        // also accepting "1" as a string, so level 2 keeps the plain name. CustomNameTranslator
        // renames start to game_start, and names no rule matches pass through unchanged.
        reporter.setTranslator(GroupTranslator().apply {
            addTranslators(listOf(
                WhiteListTranslator("level_end", "level_end", "level", 0, listOf(1, 3)),
                CustomNameTranslator("start", "game_start")))
        })
        fun report(name: String, vararg params: Pair<String, Any>) = reporter.report(EventArgs("Common.Report", listOf(name, hashMapOf(*params))))

        report("level_end", "level" to 3)
        report("level_end", "level" to "1")
        report("level_end", "level" to 2)
        report("start")
        report("other")
        assertEquals(listOf("level_end_3", "level_end_1", "level_end", "game_start", "other"), seen)
    }
}
