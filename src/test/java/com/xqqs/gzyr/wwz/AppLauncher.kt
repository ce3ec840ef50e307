package com.xqqs.gzyr.wwz

import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.AppInfo
import app.request.RequestFactory
import app.sdk.core.host.BridgeBase
import com.evdetia.gameshell.activity.GameShellActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * Not a test: starts the app under Robolectric as Android would (AppInfo from the manifest, then
 * the launcher activity) and prints its log. Its name matches none of surefire's includes, so
 * `mvn test` skips it. Run it with (see README):
 *   mvn -B test -Dtest=AppLauncher [-Dapp.seconds=N] [-Dapp.workflow=Url|Resource] [-Dapp.url=URL]
 *       [-Dapp.page=started,finished|error] [-Dapp.calls=FILE] [-Dapp.starts=N]
 * app.calls holds lines "send <json>" or "post <json>" that are made on the WebView's bridge
 * object as the page's script would make them; "wait N" runs the app's clock N seconds.
 * app.seconds runs the app's clock after the calls; app.starts starts the activity N times.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    companion object {
        @BeforeClass @JvmStatic
        fun logToStdout() { ShadowLog.stream = System.out }
    }

    private val looper by lazy { shadowOf(Looper.getMainLooper()) }

    /** the app's clock; the sleeps let its other threads work */
    private fun runFor(seconds: Long) {
        repeat((seconds * 10).toInt()) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        looper.idle()
    }

    @Test
    fun run() {
        val app = AppInfo.instance
        when (System.getProperty("app.workflow", "")) {
            "Resource" -> app.request = RequestFactory.createResource()
            "Url" -> app.request = RequestFactory.createUrlRequest(System.getProperty("app.url", "http://127.0.0.1:7456/"))
        }
        repeat(System.getProperty("app.starts", "1").toInt()) { start(it + 1) }
    }

    private fun start(number: Int) {
        println("AppLauncher: start $number")
        val controller = Robolectric.buildActivity(GameShellActivity::class.java).setup()
        val activity = controller.get()
        looper.idle()
        val webView = activity.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(webView)
        for (step in System.getProperty("app.page", "").split(',').filter { it.isNotBlank() }) {
            when (step) {
                "started" -> shadow.webViewClient.onPageStarted(webView, shadow.lastLoadedUrl, null)
                "finished" -> shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
                @Suppress("DEPRECATION")
                "error" -> shadow.webViewClient.onReceivedError(webView, -2, "unreachable", shadow.lastLoadedUrl)
            }
            looper.idle()
        }
        val bridge = shadow.getJavascriptInterface(BridgeBase.NAME) as BridgeBase?
        System.getProperty("app.calls")?.let { File(it).readLines() }?.filter { it.isNotBlank() }?.forEach { line ->
            val (verb, arg) = line.trim().split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "send" -> println("AppLauncher: send $arg -> ${bridge?.send(arg)}")
                "post" -> { bridge?.post(arg); println("AppLauncher: post $arg") }
                "wait" -> runFor(arg.toLong())
            }
            looper.idle()
            println("AppLauncher: last script in WebView: ${shadow.lastEvaluatedJavascript}")
        }
        runFor(System.getProperty("app.seconds", "0").toLong())
        fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
        println("AppLauncher: WebView url=${shadow.lastLoadedUrl} javaScript=${webView.settings.javaScriptEnabled} " +
            "bridge=${bridge != null} webViewShown=${shown(R.id.webView)} progressShown=${shown(R.id.bottomProgress)} " +
            "loadFailedShown=${shown(R.id.loadingFailed)} finishing=${activity.isFinishing}")
        controller.pause().stop().destroy()
        println("AppLauncher: app stopped")
    }
}
