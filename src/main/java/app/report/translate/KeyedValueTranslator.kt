/*
 * Renames a matching event to customEventName_value, where value is the keyed parameter, or
 * defaultValue when params, the key or its value are missing.
 */
package app.report.translate

import app.report.ReportEvent

open class KeyedValueTranslator(
    originalEventName: String,
    customEventName: String,
    val key: String,
    val defaultValue: Any
): CustomNameTranslator(originalEventName, customEventName) {
    override fun translate(reportEvent: ReportEvent): ReportEvent {
        val result = super.translate(reportEvent)
        // super has already set name to customEventName on this same object, so customEventName
        // "pay" with key value 3 gives "pay_3".
        result.name = "${reportEvent.name}_${getKeyValue(reportEvent)}"
        return result
    }

    fun getKeyValue(reportEvent: ReportEvent): Any {
        return try {
            reportEvent.params?.let { params ->
                params[key] ?: defaultValue
            } ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }
}
