/*
 * Base for advertise handlers. It enforces one outstanding posted action at a time through
 * ActionGuard and requires initialization before any action runs. A post acquires the guard and
 * calls onPostAction. The action ends when the subclass calls onAdvertiseSuccess or
 * onAdvertiseError, which takes the listener, releases the guard and notifies the caller. Send
 * actions do not touch the guard and go straight to onSendAction. Configuration values such as the
 * Activity and the UI task scheduler are read by name from the stored config.
 */
package app.bridge.advertise.base

import android.app.Activity
import android.util.Log

import com.alibaba.fastjson.JSONObject

import app.shell.core.bridge.client.AdvertiseContext
import app.shell.core.bridge.client.BridgeErrors
import app.shell.core.bridge.client.BridgeResult

import app.cache.callback.Task
import app.cache.callback.TaskScheduler

abstract class BaseAdvertise : AdvertiseHandler {

    /**
     * Stays false when there is no Activity or when onInitialize fails. Every later action is then
     * refused.
     */
    private var initialized = false
    private lateinit var context: AdvertiseContext
    private lateinit var config: AdvertiseConfig
    private val actionGuard = ActionGuard()

    override fun initialize(context: AdvertiseContext, config: AdvertiseConfig): Boolean {
        this.context = context
        this.config = config
        // Config must be stored before this check, because getActivity reads it.
        getActivity() ?: return false
        initialized = onInitialize(config)
        return initialized
    }

    /**
     * @param action 触发脚本的动作
     * @param data 动作携带的数据
     */
    override fun handlePostAction(action: String, data: JSONObject?, listener: AdvertiseListener?): Boolean {
        try {
            // Without a listener the guard is never acquired, and false is returned.
            if (listener == null) {
                Log.w("BaseAdvertise", "handlePostAction: listener is NULL")
                return false
            }

            // A busy guard is answered only on the new listener. The pending action keeps the
            // guard.
            if (!actionGuard.tryAcquire(action, listener)) {
                val msg = "advertise is processing, current action => [${actionGuard.action}], coming action => [$action]"
                Log.w("BaseAdvertise", "handleAdvertiseAction: $msg")
                listener.onError(msg)
                return true
            }

            // The guard is already held at this point, so onAdvertiseError both reports the error
            // and frees it.
            if (!initialized) {
                Log.w("BaseAdvertise", "handlePostAction: advertise not initialized! action=>[$action]")
                return onAdvertiseError("advertise not initialized")
            }

            // Subclasses must end the action with onAdvertiseSuccess or onAdvertiseError; until
            // then the guard stays held and later posts are refused. An action the subclass does
            // not handle (false) is answered with an error here, which releases the guard.
            return onPostAction(action, data) || onAdvertiseError("invalid post action [$action]")

        } catch (ex: Exception) {
            Log.e("BaseAdvertise", "handleAdvertiseAction: handle advertise action error! action=>$action, error=>${ex.message}", ex)
            return onAdvertiseError("exception on action=>[$action], message=>[${ex.message}]")
        }
    }

    /**
     * 处理同步动作
     * @param action 动作
     * @param data 动作携带的数据
     */
    final override fun sendAction(action: String, data: JSONObject?): BridgeResult {
        try {
            // Synchronous actions ignore the guard, so they can run while a posted action is
            // pending.
            if (!initialized) {
                return BridgeResult.error("advertise not initialized")
            }
            return onSendAction(action, data)
        } catch (ex: Exception) {
            Log.e("BaseAdvertise", "handleSendAction: action=>[$action]", ex)
            return BridgeResult.exception(ex.message ?: "")
        }
    }

    /**
     * The default returns false, so handlePostAction reports every post as an invalid action.
     */
    open fun onPostAction(action: String, data: JSONObject?): Boolean {
        return false
    }

    /**
     * 请在此方法内初始化所有变量, 根据业务需要进行初始化工作
     * @param config 用此对象获取业务所需的变量信息
     * @return 返回初始化结果
     *  - true 成功
     *  - false 失败.
     *      当初始化失败时, 广告客户端将拒绝响应此广告调用
     */
    open fun onInitialize(config: AdvertiseConfig): Boolean {
        return true
    }

    protected open fun onAdvertiseError(data: Any? = null): Boolean {
        try {
            // The guard is released before the listener runs, so a listener exception cannot leave
            // it held. A second completion finds no listener and returns false.
            val listener = actionGuard.takeListener()
            if (listener != null) {
                listener.onError(data)
                return true
            }
        } catch (ex: Exception) {
            Log.e("BaseAdvertise", "onAdvertiseError: error=>[$data]", ex)
        }
        return false
    }

    open protected fun onAdvertiseSuccess(data: Any? = null): Boolean {
        try {
            val listener = actionGuard.takeListener()
            if (listener != null) {
                listener.onSuccess(data)
                return true
            }
        } catch (ex: Exception) {
            Log.e("BaseAdvertise", "onAdvertiseSuccess: data=>[$data]", ex)
        }
        return false
    }

    protected open fun onSendAction(action: String, data: JSONObject?): BridgeResult {
        return BridgeResult.error(BridgeErrors.create("no action response handler!").toString())
    }

    protected fun getActivity(): Activity? {
        return getConfigValue("CommonBridgeConfig.Activity") as Activity?
    }

    protected fun successResult(data: Any?): BridgeResult {
        // A null result becomes true.
        return BridgeResult.success(data ?: true)
    }

    protected fun errorResult(errorMessage: String): BridgeResult {
        return BridgeResult.error(BridgeErrors.create(errorMessage).toString())
    }

    fun getConfigValue(name: String): Any? {
        return this.config.getConfig(name)
    }

    fun getListener(): AdvertiseListener? {
        return actionGuard.listener
    }

    fun runOnUiThread(runnable: Runnable) {
        // Without a registered UI scheduler the runnable is silently dropped. Exceptions thrown
        // inside it are logged, not rethrown.
        val uiHost = getConfigValue("CommonBridgeConfig.UiThreadWorkHost")
        if (uiHost != null) {
            (uiHost as TaskScheduler).schedule(object : Task {
                override fun run() {
                    try {
                        runnable.run()
                    } catch (ex: Exception) {
                        Log.e("BaseAdvertise", "runOnUiThread: ", ex)
                    }
                }
            })
        }
    }

    companion object {
        const val TAG = "BaseAdvertise"
    }
}
