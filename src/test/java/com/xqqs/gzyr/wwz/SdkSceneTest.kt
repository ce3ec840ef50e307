/*
 * Checks how SdkRegistry runs a scene, using CountingSdk, an ApplicationRunSdk whose
 * createInitResult counts its calls and returns a given result. A null or pending result keeps the
 * scene passing, a thrown exception fails it, and each SDK initializes at most once across
 * repeated checkScene calls. It also checks onSdkInitialized callbacks and the IS_SDK_INITIALIZED
 * query.
 */
package com.xqqs.gzyr.wwz

import app.config.SdkRegistry
import app.config.params.Params
import app.sdk.scene.ApplicationRunSdk
import app.sdk.scene.CommonSdkEvents
import app.sdk.scene.InitResult
import com.evdetia.gameshell.sdk.InitializeScene
import com.evdetia.gameshell.utils.EventUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkSceneTest {
    /**
     * result supplies the InitResult for each call, and it may return null or throw to model an
     * SDK that is still pending or that fails.
     */
    class CountingSdk(name: String, private val result: () -> InitResult?) : ApplicationRunSdk(name) {
        var runs = 0
        override fun createInitResult(params: Params?): InitResult? {
            runs++
            return result()
        }
    }

    @Test
    fun eachSdkInitializesOnceAndAFailureFailsTheScene() {
        val good = CountingSdk("Good") { InitResult.succeeded() }
        val pending = CountingSdk("Pending") { null }
        val registry = SdkRegistry().apply { registerSdk(good); registerSdk(pending) }
        assertTrue(registry.checkScene(InitializeScene.ApplicationRun))
        assertTrue(registry.checkScene(InitializeScene.ApplicationRun))
        assertEquals(1, good.runs)
        assertEquals(1, pending.runs)

        val bad = CountingSdk("Bad") { throw IllegalStateException("no network") }
        registry.registerSdk(bad)
        // The failure is remembered: the second check is false as well without running Bad again.
        assertFalse(registry.checkScene(InitializeScene.ApplicationRun))
        assertFalse(registry.checkScene(InitializeScene.ApplicationRun))
        assertEquals(1, bad.runs)

        // Asking about Bad returns a finished InitResult that did not succeed.
        val answer = EventUtils.triggerEvent(CommonSdkEvents.IS_SDK_INITIALIZED, listOf("Bad")).firstOr().value as InitResult
        assertTrue(answer.isFinished)
        assertFalse(answer.isSucceeded)
    }

    @Test
    fun onSdkInitializedRunsNowOrWhenThatSdkFinishes() {
        val late = CountingSdk("Late") { InitResult.pending() }
        val other = CountingSdk("Other") { InitResult.pending() }
        SdkRegistry().apply { registerSdk(late); registerSdk(other) }.checkScene(InitializeScene.ApplicationRun)
        val calls = mutableListOf<String>()

        // the first handler waits for another SDK, so it subscribes while the event is dispatched
        EventUtils.onSdkInitialized("Late") { calls += "late"; EventUtils.onSdkInitialized("Unknown") { calls += "never" } }
        EventUtils.onSdkInitialized("Late") { calls += "late too" }
        // Finishing another SDK runs no handlers. Finishing Late runs both handlers in the order
        // they were registered, and the handler added during that dispatch for an unknown SDK
        // never runs. A handler added after Late has finished runs at once.
        other.setInitResult(true)
        assertEquals(listOf<String>(), calls)
        late.setInitResult(true)
        assertEquals(listOf("late", "late too"), calls)
        EventUtils.onSdkInitialized("Late") { calls += "now" }
        assertEquals(listOf("late", "late too", "now"), calls)
        assertSame(InitResult::class.java, EventUtils.triggerEvent(CommonSdkEvents.IS_SDK_INITIALIZED, listOf("Late")).firstOr().value!!.javaClass)
    }
}
