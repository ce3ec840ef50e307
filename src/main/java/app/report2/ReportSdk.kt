/*
 * Initializes reporting by attaching a logging reporter to the application's buffered reporter and
 * turning reporting on. It then returns a pending result.
 */
package app.report2

import android.util.Log
import app.config.params.ConfigReader
import app.config.params.Params
import app.report.EventReporter
import app.report.ReportEvent
import app.sdk.scene.ApplicationRunSdk
import app.sdk.scene.InitResult

class ReportSdk : ApplicationRunSdk("Report") {
    override fun createInitResult(params: Params?): InitResult {
        // Throws through ConfigReader if params holds no AppInfo under the application key.
        val configReader = ConfigReader(params)
        configure(configReader)
        return InitResult.Factory.pending()
    }

    private fun configure(configReader: ConfigReader) {
        configReader.getReporter().apply {
            addReporter(ReportLogger())
            // The logger is added before reporting is enabled.
            setReportable(true)
        }
    }

    class ReportLogger : EventReporter {
        /**
         * Each event is logged at info level under TAG, and nothing is sent elsewhere.
         */
        override fun report(reportEvent: ReportEvent) {
            Log.i(TAG, "reportEvent: $reportEvent")
        }
    }

    companion object {
        private const val TAG = "[ConsoleReport]"
    }
}
