/*
 * Launches GameShellActivity through Robolectric's full setup and idles the main looper once, so
 * startup work posted there runs before tests look at it. send and post build the same request
 * JSON from target, invoke, params and rid. send returns the bridge's answer directly, while post
 * returns nothing itself, so its answer is found by polling the last script the WebView evaluated.
 * Tests must call close to pause, stop and destroy the activity.
 */
package com.xqqs.gzyr.wwz

import android.os.Looper
import android.webkit.WebView
import app.sdk.core.host.BridgeBase
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evdetia.gameshell.activity.GameShellActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Test helper: starts the launcher activity as Android does and talks to the WebView's bridge
 * object as the page's script does.
 */
class Shell {
    val controller = Robolectric.buildActivity(GameShellActivity::class.java).setup()
    val activity: GameShellActivity get() = controller.get()
    val webView: WebView get() = activity.findViewById(R.id.webView)
    val web get() = shadowOf(webView)
    val bridge get() = web.getJavascriptInterface(BridgeBase.NAME) as BridgeBase

    init {
        idle()
    }

    /**
     * Moves the main looper's clock ahead by millis and runs everything due by then; with 0 it
     * runs only the tasks already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun request(target: String, invoke: String, params: String, rid: String) =
        JSONObject().fluentPut("target", target).fluentPut("invoke", invoke).fluentPut("params", params).fluentPut("rid", rid).toJSONString()

    /**
     * The rid stays empty because the answer comes back from the call itself.
     */
    fun send(target: String, invoke: String, params: String = ""): JSONObject =
        JSON.parseObject(bridge.send(request(target, invoke, params, "")))

    /**
     * Posts and waits (the app's clock and real time) for the answer evaluated in the WebView.
     */
    fun post(target: String, invoke: String, params: String = "", rid: String = "r1", waitMillis: Long = 5000): JSONObject? {
        bridge.post(request(target, invoke, params, rid))
        // Matching on the rid text tells apart the answers to different posts.
        return awaitScript("onNativeResponse", "\"rid\":\"$rid\"", waitMillis)
    }

    fun awaitScript(function: String, containing: String, waitMillis: Long = 5000): JSONObject? {
        val end = System.currentTimeMillis() + waitMillis
        do {
            // Both the looper clock and real time advance, so delayed main-thread tasks and
            // background work can finish. Only the last evaluated script is checked, so a matching
            // script replaced by a later one is missed.
            idle(50)
            val script = web.lastEvaluatedJavascript ?: ""
            if (script.startsWith("window.$function(") && script.contains(containing)) {
                // The text between the first "(" and the last ")" is parsed as JSON, so
                // window.onNativeResponse({"rid":"r1"}) yields {"rid":"r1"}.
                return JSON.parseObject(script.substringAfter('(').substringBeforeLast(')'))
            }
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        return null
    }

    fun close() {
        controller.pause().stop().destroy()
    }
}
