/*
 * Hosts a WebView game screen that is driven by named events. onCreate inflates the layout and
 * runs executeMain, which initializes the SDK registry, adjusts the screen, shows the progress
 * bar, and then creates and starts the workflow chosen by AppInfo. Before the workflow starts, the
 * activity subscribes itself to EventCenter. From then on, onEvent dispatches workflow and
 * web-client events to private handlers: these switch visibility among the progress bar, the
 * failure panel, the WebView and the full-screen container; set up web settings, clients and
 * bridges; and load the start URL, after which an upgrade runs. The pageLoadError flag is shared
 * by the started, error, fail and finished handlers, and originalSystemUiVisibility carries system
 * UI flags from showCustomView to onHideCustomView.
 */
package com.evdetia.gameshell.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evdetia.gameshell.config.report.ReportEvents
import com.evdetia.gameshell.sdk.InitializeScene
import com.evdetia.gameshell.utils.EventUtils
import com.xqqs.gzyr.wwz.R
import app.AppInfo
import game.shell.core.activity.ActivityHost
import game.shell.core.activity.ActivityResultListener
import game.shell.core.activity.BaseActivity
import app.bridge.PlatformBridge
import game.shell.core.bridge.config.BridgeConfigBuilder
import app.bridge.config.BridgeConfigs
import app.event2.EventArgs
import app.event2.EventCenter
import app.event2.EventSubscriber
import app.report.EventReportBuilder
import app.config.SdkRegistry
import app.config.params.ConfigReader
import app.upgrade.UpgradeManager
import app.cache.callback.Task
import app.cache.callback.TaskScheduler
import app.web.ChromeClient
import app.web.EventSink
import app.web.WebEventClient
import game.shell.core.web.WebSettingsConfigurator

/**
 * 主 Activity
 *
 * 用于显示游戏界面
 */
open class GameShellActivity : BaseActivity(), EventSink, ActivityHost, TaskScheduler, EventSubscriber {
    companion object {
        /**
         * 日志标签
         */
        const val TAG = "GameShellActivity"
    }

    /**
     * 页面加载是否失败标记
     */
    private var pageLoadError = false

    /**
     * 系统可视状态
     */
    private var originalSystemUiVisibility = 0

    /**
     * Activity 结果监听器列表
     */
    private var listeners = listOf<ActivityResultListener>()

    /**
     * 页面加载错误事件处理
     */
    private fun onPageLoadReceivedError() {
        // Only the flag is set here; the views change when the page-finished event arrives, so an
        // error reported mid-load shows the failure panel only at that point.
        pageLoadError = true
    }

    /**
     * 页面开始加载事件处理
     */
    private fun onPageLoadStarted() {
        // Clearing the flag on every start keeps an error from an earlier load from hiding a later
        // successful one, for example after a reload.
        pageLoadError = false

        // The progress bar shows while the failure panel and the WebView both stay hidden until
        // onPageLoadFinished picks one of them; executeMain also calls this directly, so this is
        // the screen shown before the workflow runs.
        this.findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.VISIBLE
        this.findViewById<LinearLayout>(R.id.loadingFailed).visibility = View.GONE
        this.findViewById<WebView>(R.id.webView).visibility = View.GONE
    }

    /**
     * 显示全屏视图事件处理
     *
     * @param args 事件参数
     */
    private fun showCustomView(args: EventArgs) {
        this.findViewById<WebView>(R.id.webView).visibility = View.GONE
        this.findViewById<FrameLayout>(R.id.fullScreenVideoView).visibility = View.VISIBLE
        // The first argument must be a View; any other type throws, and onEvent catches and logs
        // the exception.
        this.findViewById<FrameLayout>(R.id.fullScreenVideoView).addView(args.getArg(0) as View)

        // The current flags are stored before being replaced, so that onHideCustomView can put
        // them back.
        this.originalSystemUiVisibility = this.window.decorView.systemUiVisibility
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * 开始并加载 URL 事件（第一视图设置为 WebView，并且启动升级）
     *
     * @param args 事件参数
     */
    private fun startAndLoadUrl(args: EventArgs) {
        val url = args.argOfString(0)
        // An empty URL is only logged; the progress bar stays visible and no upgrade is started.
        if (url.isNotEmpty()) {
            Log.i(TAG, "onStartAndLoadUrl: start and load url=[${url}]")

            this.findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.GONE
            this.findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
            this.findViewById<WebView>(R.id.webView).loadUrl(url)

            // The upgrade starts only after a non-empty URL has been handed to the WebView.
            startUpgrade()
        } else {
            Log.e(TAG, "onStartAndLoadUrl: empty url! args=[${args}]")
        }
    }

    /**
     * 启动升级
     */
    private fun startUpgrade() {
        Log.i(TAG, "startUpgrade: begin")

        val upgradeManager = UpgradeManager()

        // Either a failed setup or a missing versions directory ends the method quietly; the asset
        // host is read from resources only when an upgrade will actually run.
        if (!upgradeManager.setup(this)) {
            Log.e(TAG, "startUpgrade: initialize upgrade manager fail!")
            return
        }
        if (!upgradeManager.hasVersionsDir()) {
            Log.i(TAG, "startUpgrade: upgrade no need!")
            return
        }

        val host = resources.getString(R.string.asset_server_host)
        upgradeManager.setAssetServerHost(host)

        upgradeManager.startUpgrade()

        Log.i(TAG, "startUpgrade: end")
    }

    /**
     * 调整屏幕方向与显示问题
     */
    private fun adjustScreen() {
        // Orientation is locked to portrait before the system UI flags are chosen.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val decorView = window.decorView

        // On API 28 and later, content may extend into the display cutout on the short edges and
        // is laid out behind the system bars, which stay visible; older versions instead hide the
        // status and navigation bars in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes

            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

            window.attributes = lp

            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * 执行初始化工作
     *
     * @return true 成功
     */
    private fun doInitialize(): Boolean {
        Log.i(TAG, "doInitialize: start")

        // The outcome is reported whether it is true or false; the screen is adjusted only when
        // initialization succeeded.
        val sdkCenterInitSuccess = initSdkCenter()
        EventReportBuilder.report(ReportEvents.ActivityInitSdkCenter, hashMapOf("success" to sdkCenterInitSuccess))

        return if (sdkCenterInitSuccess) {
            Log.i(TAG, "doInitialize: sdk center init finish")

            adjustScreen()

            true
        } else {
            Log.w(TAG, "doInitialize: sdk center init fail")

            false
        }
    }

    /**
     * 主函数入口
     */
    private fun executeMain() {
        Log.i(TAG, "executeMain: execute main procedure : begin")

        EventReportBuilder.report(ReportEvents.ActivityExecuteMain)

        // When initialization fails, the workflow never starts and the activity never subscribes
        // to EventCenter, so no page events will reach onEvent.
        if (doInitialize()) {
            onPageLoadStarted()

            executeWorkflow()
        }

        Log.i(TAG, "executeMain: execute main procedure : end")
    }

    /**
     * 运行工作流
     */
    private fun executeWorkflow() {
        val workflowType = AppInfo.instance.workflowType()

        Log.i(TAG, "executeWorkflow: begin, workflowType=>[${workflowType.type}]")

        try {
            // A null workflow is reported with its type. Any exception from creating, attaching or
            // starting the workflow is caught and reported with its message.
            val workflow = AppInfo.instance.createWorkflow(workflowType)
            if (workflow != null) {
                Log.i(TAG, "executeWorkflow: prepare to execute")

                // Subscription happens before attach and start, so this activity is already
                // registered by the time the workflow begins raising events.
                EventCenter.subscribe(this)

                workflow.attach(this)
                workflow.start()
            } else {

                EventReportBuilder.report(ReportEvents.ActivityNoWorkflow, hashMapOf("type" to workflowType.type))

                Log.e(TAG, "executeWorkflow: invalid work flow instance! type=[${workflowType.type}]")
            }
        } catch (e: Exception) {
            // Both message and localizedMessage may be null, so the reported value can be "null".
            EventReportBuilder.report(ReportEvents.ActivityWorkflowException, hashMapOf("message" to "${e.message ?: e.localizedMessage}"))
            Log.e(TAG, "executeWorkflow: execute work flow error! type=[${workflowType.type}]", e)
        }
    }

    /**
     * 获取 JavaScript 接口配置参数
     *
     * @return JavaScript 接口配置
     */
    private fun getBridgeConfig(): BridgeConfigs {
        // The activity is registered under three keys: as the activity, as the JavaScript context
        // (through emit), and as the UI-thread work host (through schedule). The WebView is looked
        // up at call time.
        return BridgeConfigBuilder().apply {
            put("CommonBridgeConfig.Application", application)
            put("CommonBridgeConfig.Metadata", AppInfo.instance.metaData)
            put("CommonBridgeConfig.Activity", this@GameShellActivity)
            put("CommonBridgeConfig.WebView", findViewById<WebView>(R.id.webView))
            put("CommonBridgeConfig.JsContext", this@GameShellActivity)
            put("CommonBridgeConfig.SdkCenter", getSdkCenter())
            put("CommonBridgeConfig.UiThreadWorkHost", this@GameShellActivity)
        }
    }

    /**
     * 获取 SDK 中心
     */
    private fun getSdkCenter(): SdkRegistry {
        // Each call fetches the registry from the AppInfo singleton rather than caching it.
        return AppInfo.instance.sdkRegistry()
    }

    /**
     * 初始化 SDK 中心
     */
    private fun initSdkCenter(): Boolean {
        return try {
            val sdkCenter = getSdkCenter()
            // When params is null, the two parameters are skipped but checkScene still runs. Its
            // result becomes the init result, and any exception turns it into false.
            sdkCenter.params?.let {
                it.setParam(ConfigReader.ACTIVITY_KEY, this)
                it.setParam(ConfigReader.UI_WORKER_KEY, this)
            }
            sdkCenter.checkScene(InitializeScene.ActivityRun)
        } catch (ex: Exception) {
            Log.e(TAG, "initSdkCenter: exception=>${ex.message}", ex)

            false
        }
    }

    /**
     * 添加 JavaScript 原生桥接接口事件处理方法
     *
     * @param args 事件参数
     */
    private fun onAddJavascriptInterface(args: EventArgs) {
        try {
            // If the first argument is not a PlatformBridge, the method returns silently; an empty
            // name means nothing is registered.
            val bridge = args.getArg(0) as? PlatformBridge ?: return
            val name = args.argOfString(1)

            if (name.isNotEmpty()) {
                addBridgeInterface(bridge, name)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "onAddJavascriptInterface: args=[${args}]", ex)
        }
    }

    /**
     * 退出全屏视图事件处理
     *
     * @param args 事件参数
     */
    private fun onHideCustomView(args: EventArgs) {
        this.findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
        this.findViewById<FrameLayout>(R.id.fullScreenVideoView).visibility = View.GONE
        // This uses the same View argument as showCustomView, then restores the flags that
        // showCustomView saved.
        this.findViewById<FrameLayout>(R.id.fullScreenVideoView).removeView(args.getArg(0) as View)

        this.window.decorView.systemUiVisibility = originalSystemUiVisibility
    }

    /**
     * 初始化 JavaScript 接口事件处理
     *
     * @param args 事件参数
     */
    private fun onInitScriptInterface(args: EventArgs) {
        // A new bridge is built for each event. args.results receives true only when a bridge was
        // created and reports ready; a null bridge adds false.
        val bridge = this.createBridge()
        val inited = bridge?.isReady() ?: false
        if (bridge == null) {
            Log.e("WebViewWorkflow", "initScriptInterface: init script interface failed!")
        }

        args.results.add(inited)
    }

    /**
     * 初始化 WebChromeClient 的事件处理方法
     */
    private fun onInitWebChromeClient() {
        // Each event installs a fresh client, replacing whichever one was set before.
        this.findViewById<WebView>(R.id.webView).webChromeClient = ChromeClient()
    }

    /**
     * 初始化 WebSettings 事件处理方法
     */
    private fun onInitWebSettings() {
        val webView = this.findViewById<WebView>(R.id.webView)

        WebSettingsConfigurator.configure(webView.settings, this)
    }

    /**
     * 初始化 WebViewClient 的事件处理方法
     */
    private fun onInitWebViewClient() {
        this.findViewById<WebView>(R.id.webView).webViewClient = WebEventClient()
    }

    /**
     * URL 加载失败事件
     */
    private fun onLoadUrlFailed() {
        // The flag is set and the finished path runs at once, so the failure panel appears without
        // waiting for page events from the WebView.
        pageLoadError = true

        onPageLoadFinished()
    }

    /**
     * 页面加载完成事件处理
     */
    private fun onPageLoadFinished() {
        Log.i(TAG, "onPageLoadFinished: begin")

        findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.GONE
        // For example, the sequence started, error, finished leaves the panel visible and the
        // WebView gone, while started then finished shows the WebView.
        findViewById<LinearLayout>(R.id.loadingFailed).visibility = if (pageLoadError) View.VISIBLE else View.GONE
        findViewById<WebView>(R.id.webView).visibility = if (pageLoadError) View.GONE else View.VISIBLE

        EventReportBuilder.report(ReportEvents.ActivityPageLoadFinish)
    }

    /**
     * 触发执行脚本
     *
     * @param javascriptContext 执行的脚本内容
     */
    override fun emit(javascriptContext: String) {
        // emit may be called from any thread, so evaluation is posted to the UI thread as WebView
        // calls require. The script result is discarded, and a failure is logged together with the
        // script text.
        this.runOnUiThread {
            try {
                this.findViewById<WebView>(R.id.webView).evaluateJavascript(javascriptContext, null)
            } catch (ex: Exception) {
                Log.e(TAG, "evaluateJavascript: evaluateJavascript error! context=>${javascriptContext}", ex)
            }
        }
    }

    /**
     * 处理事件
     *
     * @param args 事件参数
     */
    override fun onEvent(args: EventArgs) {
        try {
            // Names must match exactly. Unknown names are ignored without a log entry, and a known
            // name is logged only after its handler returns normally.
            var unknownEvent = false

            // Exceptions thrown by any handler are caught below, so a faulty event never
            // propagates back to whoever triggered it.
            when (args.name) {
                "WebViewClientEvents.PageStarted" -> onPageLoadStarted()
                "WebViewClientEvents.ReceivedError" -> onPageLoadReceivedError()
                "WebViewClientEvents.PageFinished" -> onPageLoadFinished()
                "WebChromeClientEvents.ShowCustomView" -> showCustomView(args)
                "WebChromeClientEvents.HideCustomView" -> onHideCustomView(args)
                "AndroidNativeBridgeEvents.AddJavascriptInterface" -> onAddJavascriptInterface(args)
                "WorkflowEvents.InitScriptInterface" -> onInitScriptInterface(args)
                "WorkflowEvents.InitWebSettings" -> onInitWebSettings()
                "WorkflowEvents.InitWebChromeClient" -> onInitWebChromeClient()
                "WorkflowEvents.InitWebViewClient" -> onInitWebViewClient()
                "WorkflowEvents.StartAndLoadUrl" -> startAndLoadUrl(args)
                "WorkflowEvents.LoadUrlFail" -> onLoadUrlFailed()
                "ApplicationEvents.exitApp" -> finish()

                else -> unknownEvent = true
            }

            if (!unknownEvent) {
                Log.i(TAG, "handleEvent: eventName=>[${args.name}]")
            }
        } catch (ex: Exception) {
            Log.e(TAG, "handleEvent: event=>${args.name}", ex)
        }
    }

    /**
     * 添加 Activity 结果监听器
     *
     * @param listener Activity 结果监听器
     */
    override fun addActivityResultListener(listener: ActivityResultListener) {
        // A new list replaces the old one instead of being mutated, so a listener added or removed
        // during onActivityResult does not disturb the loop already running. Duplicates are
        // allowed, and minus removes only the first match.
        listeners = listeners.plus(listener)
    }

    /**
     * 添加 Java 接口
     *
     * @param bridge 桥接接口
     * @param bridgeName 名称
     */
    open fun addBridgeInterface(bridge: PlatformBridge, bridgeName: String) {
        // The method is open so subclasses can change how bridges are attached to the WebView.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(bridge, bridgeName)
    }

    /**
     * 移除 Activity 结果监听器
     *
     * @param listener Activity 结果监听器
     */
    override fun removeActivityResultListener(listener: ActivityResultListener) {
        listeners = listeners.minus(listener)
    }

    /**
     * 创建桥接接口
     */
    open fun createBridge(): PlatformBridge? {
        val factory = AppInfo.instance.bridgeFactory()

        // The factory comes from AppInfo, and each call passes a newly built config.
        return factory.createBridge(this.getBridgeConfig())
    }

    /**
     * 调度任务
     *
     * @param task 任务
     */
    override fun schedule(task: Task) {
        // The wrapper catches exceptions so that a failing task is logged instead of escaping
        // runOnUiThread.
        runOnUiThread(UiWorkRunnable(task))
    }

    /**
     * 用于表示在 UI 线程执行任务运行器实现类
     */
    private class UiWorkRunnable(private val task: Task) : Runnable {
        /**
         * 任务执行
         */
        override fun run() {
            try {
                task.run()
            } catch (ex: Exception) {
                Log.e(TAG, "postUiThreadWork: run work on ui thread error!", ex)
            }
        }
    }

    /**
     * Activity 结果通知
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 结果
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Listeners are asked in the order they were added, and the first one returning true stops
        // the rest. The ActivityResult event below is triggered in every case.
        for (item in listeners) {
            if (item.onActivityResult(requestCode, resultCode, data)) {
                break
            }
        }

        EventUtils.triggerEvent("Activity.ActivityResult", listOf(this, requestCode, resultCode, data))
    }

    /**
     * 返回键按下事件
     */
    override fun onBackPressed() {
        // WebView history is consumed first. The Activity.Close event is triggered only when there
        // is nothing to go back to, and default back handling runs only if the trigger's result is
        // empty.
        if (this.findViewById<WebView>(R.id.webView).canGoBack()) {
            this.findViewById<WebView>(R.id.webView).goBack()
        } else if (!EventUtils.triggerEvent("Activity.Close", listOf(this)).isNotEmpty) {
            super.onBackPressed()
        }
    }

    /**
     * 重新加载按钮点击事件
     *
     * @param view 视图
     */
    @Suppress("UNUSED_PARAMETER")
    fun onClickReload(view: View) {
        // This reloads the current page; visibility is then left to whatever page events the
        // reload produces.
        findViewById<WebView>(R.id.webView).reload()
    }

    /**
     * Activity 创建
     *
     * @param savedInstanceState 保存实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout has to be set before executeMain, because every handler looks its views up by
        // id.
        setContentView(R.layout.activity_main)

        // 执行主函数
        this.executeMain()
    }

    /**
     * Activity 销毁时触发
     */
    override fun onDestroy() {
        super.onDestroy()

        // The Destroy event is triggered while the activity is still subscribed; the unsubscribe
        // follows it.
        EventCenter.trigger(EventArgs("Activity.Destroy", listOf(this)))
        EventCenter.unsubscribe(this)
    }

    /**
     * 系统会话权限申请结果通知
     *
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 权限授予结果
     */
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // As with back presses, the system handling runs only when the triggered event's result is
        // empty.
        if (!EventUtils.triggerEvent("Activity.RequestPermissionsResult",
                listOf(requestCode, permissions, grantResults)).isNotEmpty) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }
}
