/*
 * Holds an ordered list of conditional translators and applies only the first one that accepts an
 * event; if none accepts, translate returns null.
 */
package app.report.translate

import android.util.Log
import app.report.ReportEvent

class GroupTranslator: Translator {
    companion object {
        private const val TAG = "GroupTranslator"
    }

    private var translators: List<ConditionalTranslator> = mutableListOf()

    override fun translate(reportEvent: ReportEvent): ReportEvent? {
        return try {
            val targetTranslator = translators.firstOrNull {
                it.accept(reportEvent)
            }
            targetTranslator?.translate(reportEvent)
        } catch (e: Exception) {
            Log.e(TAG, "translateEvent: raw event => [$reportEvent]", e)
            // A failing accept or translate yields the unchanged event instead of dropping it.
            return reportEvent
        }
    }

    fun addTranslators(translatorConfigs: List<ConditionalTranslator>) {
        translators = translators.plus(translatorConfigs).toMutableList()
    }
}
