/*
 * A context bridge that, at construction, registers an EventContext under BridgeEvents and then a
 * ReportEventHandler under Report.
 */
package app.bridge.game

import app.event.EventContext
import com.evdetia.gameshell.bridge.context.JavascriptContexts
import app.sdk.core.host.context.ContextBridge
import e.a.a.g.g.report.ReportEventHandler

open class GameBridgeEvents : ContextBridge() {
    init {
        register(JavascriptContexts.BridgeEvents, EventContext())
        register(JavascriptContexts.Report, ReportEventHandler())
    }
}
