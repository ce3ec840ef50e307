/*
 * Robolectric tests for the ads. The first two drive the Advertise bridge target through a Shell,
 * which is created and idled for a second before each test and closed after it. The last two
 * unit-test ActionGuard and TimeoutTimer directly. Responses to posts are read back from the
 * scripts the shell awaits, such as onNativeResponse for a given rid.
 */
package com.xqqs.gzyr.wwz

import app.bridge.advertise.base.ActionGuard
import app.bridge.advertise.base.AdvertiseListener
import app.cache.TimeoutTimer
import com.evdetia.gameshell.bridge.context.advertise.RewardVideoAdvertise
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.ads.StubAd
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdvertiseTest {
    private lateinit var shell: Shell

    @Before
    fun start() {
        shell = Shell()
        shell.idle(1000)
    }

    @After
    fun stop() {
        // Restores the load delay, because the timeout test changes it and the other tests rely on
        // ads loading.
        StubAd.loadMillis = 200
        shell.close()
    }

    private fun Shell.postAd(invoke: String, rid: String, params: String = "") = post("Advertise", invoke, params, rid)

    @Test
    fun adsAnswerThePageThroughTheAdvertiseBridge() {
        // v1 is posted directly and left running, so v2 arrives while the video is busy and must
        // be refused with "advertise is processing".
        shell.bridge.post("""{"target":"Advertise","invoke":"RewardVideo.watchVideo","rid":"v1"}""")
        val refused = shell.postAd("RewardVideo.watchVideo", "v2")!!
        assertFalse(refused.getBooleanValue("success"))
        assertTrue(refused.getString("data").startsWith("advertise is processing"))
        // v1 should first raise the "show" event and then succeed; v2's refusal does not disturb
        // it.
        assertNotNull(shell.awaitScript("onNativeEvent", "\"event\":\"show\""))
        assertEquals(true, shell.awaitScript("onNativeResponse", "\"rid\":\"v1\"")!!["success"])

        assertEquals(true, shell.send("Advertise", "Banner.showBanner")["data"])
        assertEquals(true, shell.send("Advertise", "Banner.hideBanner")["data"])
        assertEquals(true, shell.postAd("Banner.reloadBanner", "b1")!!["success"])
        // An unknown action on a known ad type fails, while the listed actions succeed.
        assertFalse(shell.postAd("Interstitial.dance", "i0")!!.getBooleanValue("success"))
        assertEquals(true, shell.postAd("Interstitial.reload", "i1")!!["success"])
        assertEquals(true, shell.postAd("Interstitial.show", "i2")!!["success"])

        // Three malformed invokes that must each fail: an unknown type, an extra dotted part, and
        // an unknown action.
        assertFalse(shell.postAd("Nope.watchVideo", "e1")!!.getBooleanValue("success"))
        assertFalse(shell.postAd("RewardVideo.a.b", "e2")!!.getBooleanValue("success"))
        assertFalse(shell.postAd("RewardVideo.dance", "e3")!!.getBooleanValue("success"))
        // A synchronous call with an unknown banner action gets code 1, which is
        // BridgeResult.ERROR.
        assertEquals(1, shell.send("Advertise", "Banner.dance").getIntValue("code"))
    }

    @Test
    fun watchingTimesOutWhenTheAdNeverComes() {
        // With loadMillis at -1 the test expects the ad never to load, so only the timeout can end
        // the watch.
        StubAd.loadMillis = -1
        // Reflection reaches the bridge's private clients map to get the RewardVideo advertise and
        // turn its timeout on.
        @Suppress("UNCHECKED_CAST")
        val video = (shell.bridge.let { app.sdk.core.host.BridgeBase::class.java.getDeclaredField("clients").apply { isAccessible = true }.get(it) as Map<String, Any> })
            .let { it.getValue("Advertise") as app.bridge.advertise.base.AdvertiseBridgeClient }.advertises.getValue("RewardVideo") as RewardVideoAdvertise
        video.setTimeoutEnable(true)
        val started = System.currentTimeMillis()
        // A timeout of 1 should produce the failure no earlier than 1000 ms after the post.
        val answer = shell.postAd("RewardVideo.watchVideo", "t1", """{"timeout":1}""")!!
        assertFalse(answer.getBooleanValue("success"))
        assertTrue(answer.getString("data"), answer.getString("data").startsWith("watch ad time out!"))
        assertTrue(System.currentTimeMillis() - started >= 1000)
    }

    @Test
    fun anActionGuardTakesOneListenerAtATime() {
        val guard = ActionGuard()
        val listener = object : AdvertiseListener { override fun onSuccess(data: Any?) {}; override fun onError(data: Any?) {} }

        // Trace: "show" is acquired with no listener and then re-acquired with one. "reload" is
        // refused while "show" is held. takeListener hands the listener over once and then returns
        // null, after which "reload" can be acquired.
        assertTrue(guard.tryAcquire("show", null))
        assertTrue(guard.tryAcquire("show", listener))
        assertFalse(guard.tryAcquire("reload", listener))
        assertEquals("show", guard.action)
        assertEquals(listener, guard.takeListener())
        assertNull(guard.takeListener())
        assertTrue(guard.tryAcquire("reload", listener))
    }

    @Test
    fun aTimeoutTimerFiresOnceUnlessCancelled() {
        val fired = CountDownLatch(2)
        val timer = TimeoutTimer().apply { timeoutSeconds = 1 }
        val callback = object : TimeoutTimer.TimeoutCallback { override fun onTimeout() = fired.countDown() }
        timer.start(callback)
        // Starting again while pending must not schedule a second timeout: the latch of 2 only
        // reaches 1, and the timer is no longer pending afterwards.
        timer.start(callback)
        assertTrue(timer.isPending())
        assertFalse(fired.await(1500, TimeUnit.MILLISECONDS))
        assertEquals(1, fired.count)
        assertFalse(timer.isPending())

        timer.start(callback)
        // After cancel, nothing fires within 1.5 seconds, so the count stays at 1.
        timer.cancel()
        assertFalse(fired.await(1500, TimeUnit.MILLISECONDS))
    }
}
