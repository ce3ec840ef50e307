/*
 * Runs one named SDK through initialization scenes, caching one InitResult per scene name.
 * initializeScene reuses a cached result or calls doInitialize, which parses the scene, applies
 * its side effect (keeping the Activity for ActivityRun, subscribing to EventCenter for
 * ApplicationRun) and asks createResult for a result. storeResult posts SDK_INITIALIZED when a
 * scene's result first becomes finished. onEvent answers IS_SDK_INITIALIZED queries from the
 * cache, and those queries are heard only after ApplicationRun has subscribed.
 */
package app.sdk.scene

import android.app.Activity
import android.util.Log
import app.config.params.ConfigReader
import app.config.params.Params
import app.event2.EventArgs
import app.event2.EventCenter
import app.event2.EventSubscriber
import com.evdetia.gameshell.sdk.InitializeScene

open class BaseSdk(private val sdkName: String) : SdkHost, EventSubscriber {
    companion object { const val TAG = "SdkObject" }

    override val name: String
        get() = sdkName

    protected val results: MutableMap<String, InitResult> = HashMap()

    protected var activity: Activity? = null

    override fun isSceneSupported(scene: String): Boolean {
        return checkScene(scene)
    }
    override fun initializeScene(scene: String, params: Params?): Boolean {
        // A null from doInitialize counts as resolved and is not cached, so that scene initializes
        // again on the next call. A cached result is stored again without posting, since its
        // finished state is unchanged.
        val result = findResult(scene) ?: (doInitialize(scene, params) ?: return true)
        storeResult(scene, result)
        return result.isResolved
    }
    override fun onEvent(args: EventArgs) {
        when (args.name) {
            CommonSdkEvents.IS_SDK_INITIALIZED -> this.handleInitQuery(args)
        }
    }

    open fun createResult(scene: InitializeScene, params: Params?): InitResult? { return null; }
    open fun checkScene(scene: String): Boolean { return true; }
    private fun findResult(scene: String): InitResult? { return results[scene]; }
    private fun doInitialize(scene: String, params: Params?): InitResult? {
        try {
            // An unknown scene name makes valueOf throw, which ends in the failed result below.
            val type: InitializeScene = InitializeScene.valueOf(scene);
            applyScene(type, params);
            return createResult(type, params);
        }
        catch (ex: Exception) {
            Log.e(TAG, "initialize: initialize Sdk [${sdkName}] error!", ex);
            return InitResult.failed("do initialize exception =>" + ex.message);
        }
    }
    private fun applyScene(scene: InitializeScene, params: Params?) {
        when (scene) {
            InitializeScene.ActivityRun -> {
                activity = ConfigReader(params).getActivity();
            }
            InitializeScene.ApplicationRun -> {
                EventCenter.subscribe(this);
            }
            else -> {}
        }
    }
    private fun handleInitQuery(args: EventArgs) {
        val name = args.getArg(0) ?: return;
        if (sdkName != name) { return; }

        // Falls back to the first stored result when the requested scene has none
        val scene: String = args.argOfString(1, "");
        val result =
            if (results.contains(scene)) results[scene]
            else if (results.keys.isNotEmpty()) results[results.keys.first()]
            else { return; }
        if (result != null) {
            args.results.add(result);
        }
    }
    fun runOnUiThread(runnable: Runnable) {
        // Does nothing until ActivityRun has stored an Activity.
        try { activity?.runOnUiThread(runnable); }
        catch (ex: Exception) {
            Log.e(TAG, "runOnUiThread: error in sdk", ex);
        }
    }

    fun storeResult(scene: String, result: InitResult) {
        val oldResult = results[scene];
        results[scene] = result;
        // Fires only on the change to finished, whether the result succeeded or failed; storing a
        // second finished result for the scene posts nothing.
        if (oldResult?.isFinished != true && result.isFinished == true) {
            postEvent(EventArgs(CommonSdkEvents.SDK_INITIALIZED, listOf(sdkName, scene)));
        }
    }
    fun postEvent(event: EventArgs) {
        EventCenter.trigger(event);
    }
}
