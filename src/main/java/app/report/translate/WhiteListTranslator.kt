package app.report.translate

import app.report.ReportEvent

class WhiteListTranslator(
    originalEventName: String,
    customEventName: String,
    key: String, defaultValue: Any, val whiteList: List<Any>
) : KeyedValueTranslator(originalEventName, customEventName, key, defaultValue) {
    /**
     * This check runs before translate, so it uses the original name and params.
     */
    override fun accept(reportEvent: ReportEvent): Boolean {
        if (!super.accept(reportEvent)) {
            return false
        }
        var keyValue = getKeyValue(reportEvent)
        // Numeric strings are converted to Int, so "3" matches a whitelist entry of 3. Other values
        // are compared as they are, using equals.
        keyValue = when(keyValue) {
            is String -> keyValue.toIntOrNull() ?: keyValue
            else -> keyValue
        }
        return whiteList.indexOf(keyValue) != -1
    }
}
