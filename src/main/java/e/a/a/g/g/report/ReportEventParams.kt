/*
 * Maps the JSON keys "name" and "common" to the event name and the shared arguments. It then
 * builds and sends an event, adding action and extra after the common arguments.
 */
package e.a.a.g.g.report

import app.cache.JsonModel
import app.report.EventReportBuilder
import com.alibaba.fastjson.annotation.JSONField

class ReportEventParams : JsonModel() {

    @JSONField(name = "name")
    var eventName = ""
    var action: String = ""
    var extra: String = ""

    @JSONField(name = "common")
    var commonInfo: HashMap<String, Any> = hashMapOf()

    fun report() {
        EventReportBuilder(eventName)
            .addArgs(commonInfo)
            .addArg("action", action)
            .addArg("extra", extra)
            .send()
    }
}
