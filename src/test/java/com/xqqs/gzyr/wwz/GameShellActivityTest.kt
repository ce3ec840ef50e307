/*
 * Drives GameShellActivity through Shell and the Robolectric WebView shadow, calling the WebView's
 * clients directly instead of loading real pages. Each test starts a fresh Shell and closes it
 * afterwards. The visibility of the progress bar, web view, failure layout and full-screen
 * container is read back by view id to see how page events, back presses, custom views and
 * activity results change the screen.
 */
package com.xqqs.gzyr.wwz

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.web.ChromeClient
import app.web.WebEventClient
import com.evdetia.gameshell.utils.EventUtils
import game.shell.core.activity.ActivityResultListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameShellActivityTest {
    private lateinit var shell: Shell

    @Before
    fun start() {
        shell = Shell()
    }

    @After
    fun stop() {
        shell.close()
    }

    private fun visibility(id: Int) = shell.activity.findViewById<View>(id).visibility

    @Test
    fun startsTheUrlWorkflowAndFollowsThePageLoad() {
        val web = shell.web
        assertEquals("http://127.0.0.1:7456/", web.lastLoadedUrl)
        assertTrue(shell.webView.settings.javaScriptEnabled)
        assertTrue(web.webChromeClient is ChromeClient)
        assertTrue(web.webViewClient is WebEventClient)
        assertTrue(shell.bridge.isReady())

        // While the page loads, the progress bar shows and the web view is hidden; finishing the
        // load swaps them.
        web.webViewClient.onPageStarted(shell.webView, web.lastLoadedUrl, null)
        assertEquals(View.VISIBLE, visibility(R.id.bottomProgress))
        assertEquals(View.GONE, visibility(R.id.webView))
        web.webViewClient.onPageFinished(shell.webView, web.lastLoadedUrl)
        assertEquals(View.GONE, visibility(R.id.bottomProgress))
        assertEquals(View.VISIBLE, visibility(R.id.webView))
        assertEquals(View.GONE, visibility(R.id.loadingFailed))

        web.webViewClient.onPageStarted(shell.webView, web.lastLoadedUrl, null)
        // An error reported between start and finish makes the finish show the failure layout
        // instead of the page.
        @Suppress("DEPRECATION")
        web.webViewClient.onReceivedError(shell.webView, -2, "unreachable", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(shell.webView, web.lastLoadedUrl)
        assertEquals(View.VISIBLE, visibility(R.id.loadingFailed))
        assertEquals(View.GONE, visibility(R.id.webView))

        // The failure layout's first child works as the retry control, and one click triggers
        // exactly one reload.
        shell.activity.findViewById<LinearLayout>(R.id.loadingFailed).getChildAt(0).performClick()
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun backGoesBackInHistoryThenAsksActivityCloseThenFinishes() {
        // Back goes through three stages: history when the view can go back, then the
        // Activity.Close event, where a listener adding true keeps the activity open, and finally
        // finish. once listens for a single dispatch, so the third press is not intercepted.
        shell.web.setCanGoBack(true)
        @Suppress("DEPRECATION") shell.activity.onBackPressed()
        assertEquals(1, shell.web.goBackInvocations)

        shell.web.setCanGoBack(false)
        EventUtils.once("Activity.Close") { it.results.add(true) }
        @Suppress("DEPRECATION") shell.activity.onBackPressed()
        assertFalse(shell.activity.isFinishing)

        @Suppress("DEPRECATION") shell.activity.onBackPressed()
        assertTrue(shell.activity.isFinishing)
    }

    @Test
    fun fullScreenViewReplacesTheWebViewUntilHidden() {
        val chrome = shell.web.webChromeClient
        val decor = shell.activity.window.decorView
        val flags = decor.systemUiVisibility
        var hidden = 0
        val callback = WebChromeClient.CustomViewCallback { hidden++ }
        val video = View(shell.activity)
        val fullScreen = shell.activity.findViewById<FrameLayout>(R.id.fullScreenVideoView)

        chrome.onShowCustomView(video, callback)
        // A second custom view offered while one is showing is not added, so the container keeps
        // only the first.
        chrome.onShowCustomView(View(shell.activity), callback)
        assertEquals(1, fullScreen.childCount)
        assertSame(video, fullScreen.getChildAt(0))
        assertEquals(View.VISIBLE, fullScreen.visibility)
        assertEquals(View.GONE, visibility(R.id.webView))
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.systemUiVisibility)

        chrome.onHideCustomView()
        // The same callback was given to both show calls, and hidden has reached 2 by the time
        // onHideCustomView returns.
        assertEquals(2, hidden)
        assertEquals(0, fullScreen.childCount)
        assertEquals(View.GONE, fullScreen.visibility)
        assertEquals(View.VISIBLE, visibility(R.id.webView))
        // Hiding restores the system UI flags saved before full screen.
        assertEquals(flags, decor.systemUiVisibility)
    }

    @Test
    fun activityResultsReachListenersUntilOneHandlesThem() {
        val received = mutableListOf<String>()
        // handling returns true, so for request 1 the later listener is skipped; once handling is
        // removed, later receives request 2.
        val handling = object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = true.also { received += "first $requestCode" }
        }
        val later = object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false.also { received += "second $requestCode" }
        }
        EventUtils.on("Activity.ActivityResult") { received += "event ${it.getArg(1)}" }
        EventUtils.on("Activity.RequestPermissionsResult") { received += "permissions ${it.getArg(0)}" }

        shell.activity.addActivityResultListener(handling)
        shell.activity.addActivityResultListener(later)
        shell.activity.onActivityResult(1, Activity.RESULT_OK, null)
        shell.activity.removeActivityResultListener(handling)
        shell.activity.onActivityResult(2, Activity.RESULT_OK, null)
        shell.activity.onRequestPermissionsResult(3, arrayOf("android.permission.CAMERA"), intArrayOf(0))

        // Activity.ActivityResult fires after the listeners, even when a listener handled the
        // result; permission results fire their own event with the request code as arg 0.
        assertEquals(listOf("first 1", "event 1", "second 2", "event 2", "permissions 3"), received)
    }
}
