/*
 * Handles the bridge action "report" by parsing its parameters into ReportEventParams and sending
 * the event. Other actions go to the base client.
 */
package e.a.a.g.g.report

import android.util.Log
import com.alibaba.fastjson.JSON
import e.a.a.g.bridge.BridgeMessage
import app.shell.core.bridge.client.BaseBridgeClient
import app.shell.core.bridge.client.BridgeResult

class ReportEventHandler : BaseBridgeClient() {

    private fun reportEvent(request: BridgeMessage): BridgeResult {
        return try {
            val event = JSON.parseObject(request.parameters, ReportEventParams::class.java)
            Log.i("BaseResponseClient", "onReportEvent: event=>$event")
            event.report()
            BridgeResult.success(true)
        } catch (e: Exception) {
            // Both parse failures and send failures end here, so the caller gets an error result
            // instead of an exception.
            BridgeResult.error("report event error. msg=>${e.message}")
        }
    }

    override fun handleSendRequest(request: BridgeMessage): BridgeResult {
        return when (request.invokeName) {
            "report" -> reportEvent(request)
            else -> super.handleSendRequest(request)
        }
    }
}
