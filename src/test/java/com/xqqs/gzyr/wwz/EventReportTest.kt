/*
 * Checks that a report raised in native code and one sent by the page both reach the application's
 * console reporter, in the order they were made. logged reads the lines under the [ConsoleReport]
 * tag from ShadowLog and strips the reportEvent prefix.
 */
package com.xqqs.gzyr.wwz

import app.report.EventReportBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventReportTest {
    private fun logged() = ShadowLog.getLogsForTag("[ConsoleReport]").map { it.msg.removePrefix("reportEvent: ") }

    /** Alone in its class: each Robolectric test starts an Application, and its report subscriber stays in the JVM. */
    @Test
    fun reportsFromNativeAndPageReachTheAppReporterInOrder() {
        val shell = Shell()
        EventReportBuilder.reportByName("native_event", hashMapOf("k" to 1))
        shell.send("Report", "report", """{"name":"level_end","action":"win","extra":"3","common":{"level":3}}""")
        shell.close()

        val log = logged()
        // Only these startup and native lines are compared, in order, and other lines are ignored;
        // the page's report must come last, with its common map and action among the logged
        // parameters.
        val order = listOf("[ActivityExecuteMain: ]", "[ActivityInitSdkCenter: success=true]", "[WorkflowStart: ]", "[WorkflowFinish: ]", "[native_event: k=1]")
        assertEquals(order, log.filter { it in order })
        assertTrue(log.toString(), log.last().startsWith("[level_end: ") && log.last().contains("level=3") && log.last().contains("action=win"))
    }
}
