/*
 * Checks the bridge between page and native code through Shell. A send answer comes back at once
 * as a JSON object with code and data. A post answer arrives later as a script evaluated in the
 * WebView and is matched by rid. Each test builds a fresh Shell in start and ends its activity in
 * stop, so no state in the activity carries over between tests. The tests cover unknown targets,
 * local storage, HTTP forwarding to a local server, events in both directions and the switch.
 */
package com.xqqs.gzyr.wwz

import app.shell.core.bridge.client.BridgeResult
import com.alibaba.fastjson.JSON
import com.evdetia.gameshell.utils.EventUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private lateinit var shell: Shell

    @Before
    fun start() {
        shell = Shell()
    }

    @After
    fun stop() {
        shell.close()
    }

    @Test
    fun unknownTargetsAndInvokesAnswerErrors() {
        // An unknown target and an unknown invoke on a known target both answer BridgeResult.ERROR
        // on send, while the same requests on post answer success=false instead.
        assertEquals(BridgeResult.ERROR, shell.send("Nope", "save").getIntValue("code"))
        assertEquals(BridgeResult.ERROR, shell.send("Switch", "nope").getIntValue("code"))
        assertFalse(shell.post("Nope", "GET", rid = "p1")!!.getBooleanValue("success"))
        assertFalse(shell.post("Switch", "isSwitchOn", rid = "p2")!!.getBooleanValue("success"))
    }

    @Test
    fun localStorageSavesLoadsAndDeletes() {
        assertEquals(true, shell.send("LocalStorage", "save", """{"key":"k","value":"v1"}""")["data"])
        assertEquals("v1", shell.send("LocalStorage", "load", """{"key":"k"}""")["data"])
        shell.send("LocalStorage", "save", """{"key":"k","value":"v2"}""")
        shell.send("LocalStorage", "delete", """{"key":"k"}""")
        // After delete, load answers an empty string rather than an error.
        assertEquals("", shell.send("LocalStorage", "load", """{"key":"k"}""")["data"])
        // A save without a value is rejected with ERROR, and the next check shows that the deleted
        // key reads empty in the localStorage preferences file.
        assertEquals(BridgeResult.ERROR, shell.send("LocalStorage", "save", """{"key":"k"}""").getIntValue("code"))
        assertEquals("", shell.activity.getSharedPreferences("localStorage", 0).getString("k", ""))
    }

    @Test
    fun httpAnswersThePageWithTheBodyOrAFailure() {
        // Port 0 lets the system pick a free port. The handler echoes the method, the Content-Type
        // (or "-") and the body, and answers 404 for /missing, 201 for /created and 200 for
        // everything else.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val sent = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("Content-Type") ?: "-"} $sent".toByteArray()
            exchange.sendResponseHeaders(when (exchange.requestURI.path) { "/missing" -> 404; "/created" -> 201; else -> 200 }, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        try {
            assertEquals("GET - ", shell.post("Http", "GET", """{"url":"$base/a"}""", "g")!!["data"])
            // Data that parses as JSON is expected to go out with a JSON content type, plain text
            // such as "hi" as text/plain, and a GET with no Content-Type at all.
            assertEquals("POST application/json;charset=utf-8 {\"a\":1}",
                shell.post("Http", "POST", JSON.toJSONString(mapOf("url" to "$base/a", "data" to "{\"a\":1}")), "p")!!["data"])
            assertEquals("POST text/plain;charset=utf-8 hi", shell.post("Http", "POST", """{"url":"$base/a","data":"hi"}""", "t")!!["data"])
            // A 201 still counts as success and returns the body, whereas the 404 below reports
            // success=false.
            assertEquals("GET - ", shell.post("Http", "GET", """{"url":"$base/created"}""", "201")!!["data"])
            assertFalse(shell.post("Http", "GET", """{"url":"$base/missing"}""", "m")!!.getBooleanValue("success"))
        } finally {
            server.stop(0)
        }
        // Opening and closing a ServerSocket leaves a port that nothing listens on, so the
        // connection fails and the page sees success=false.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertFalse(shell.post("Http", "GET", """{"url":"http://127.0.0.1:$closedPort/"}""", "c")!!.getBooleanValue("success"))
    }

    @Test
    fun eventsGoBothWaysBetweenPageAndNative() {
        // Asks whether the SDK named in params has initialized; the answer is SUCCESS carrying a
        // Pending state rather than an error, while an event nobody listens to answers ERROR.
        val answer = shell.send("BridgeEvents", "CommonSdkEvents.IsSdkInitialized", "Report")
        assertEquals(BridgeResult.SUCCESS, answer.getIntValue("code"))
        assertEquals("Pending", answer.getJSONObject("data").getString("state"))
        assertEquals(BridgeResult.ERROR, shell.send("BridgeEvents", "Nobody.Listens").getIntValue("code"))

        // Native-to-page direction: triggerJsEvent is expected to surface as a
        // window.onNativeEvent script carrying the event name and its args.
        EventUtils.triggerJsEvent("AndroidVideo", "close", listOf(1))
        val event = shell.awaitScript("onNativeEvent", "AndroidVideo")
        assertNotNull(event)
        assertEquals("close", event!!["event"])
        assertEquals(listOf(1), event["args"])
    }

    @Test
    fun switchAnswersItsFixedState() {
        assertEquals(true, shell.send("Switch", "isSwitchOn")["data"])
    }
}
