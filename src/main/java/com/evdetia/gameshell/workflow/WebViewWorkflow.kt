/*
 * Runs a WebView startup sequence on a posted task. Four setup steps each trigger an EventUtils
 * event and report their Boolean result, and a false result stops the run. The subclass's startup
 * URL is then resolved and passed through canUrlBeShown. The run ends by triggering either
 * StartAndLoadUrl plus the JavaScript monitor step, or LoadUrlFail.
 */
package com.evdetia.gameshell.workflow

import android.util.Log
import app.report.EventReportBuilder
import com.evdetia.gameshell.config.report.ReportEvents
import com.evdetia.gameshell.utils.EventUtils
import app.workflow.UrlResolver
import app.workflow.Workflow
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

abstract class WebViewWorkflow : Workflow() {
  companion object { const val TAG = "WebViewWorkflow" }

  /**
   * Setup runs as settings, chrome client, view client, then script interface, and any false
   * returns early. So WorkflowFinish is reported only after all four succeed. Exceptions,
   * including the key store ones getStartupUrl declares, are logged and not rethrown.
   */
  private fun executeWorkflow() {
    try {
      Log.i(TAG, "executeWorkflow: start")

      EventReportBuilder.report(ReportEvents.WorkflowStart)

      Log.i(TAG, "executeWorkflow: init web settings")
      if (!initWebViewSettings()) {
        Log.i(TAG, "executeWorkflow: init web view settings fail")
        return
      }

      Log.i(TAG, "executeWorkflow: init web chrome client")
      if (!initWebChromeClient()) {
        Log.i(TAG, "executeWorkflow: init web chrome client fail")
        return
      }

      Log.i(TAG, "executeWorkflow: init web view client")
      if (!initWebViewClient()) {
        Log.i(TAG, "executeWorkflow: init web view client fail")
        return
      }

      Log.i(TAG, "executeWorkflow: init script interface client")
      if (!initScriptInterface()) {
        Log.i(TAG, "executeWorkflow: init script interface fail")
        return
      }

      Log.i(TAG, "executeWorkflow: get url")
      val webUrl = getStartupUrl()
      Log.i(TAG, "executeWorkflow: get url ret=>[$webUrl]")

      // WorkflowFinish below is reported as soon as canUrlBeShown returns, whether or not an
      // override has called next yet.
      canUrlBeShown(webUrl) { canShowUrl, newUrl ->
        run {
          Log.i(TAG, "executeWorkflow: ready to show url")
          showUrl(canShowUrl, newUrl)
        }
      }

      EventReportBuilder.report(ReportEvents.WorkflowFinish)
    } catch (ex: Exception) {
      Log.e(TAG, "executeWorkflow: web workflow error!", ex)
    }
  }

  @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
  abstract fun getWebViewStartupUrl(): String

  @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
  private fun getStartupUrl(): String {
    val webUrl = getWebViewStartupUrl()
    // An empty URL skips UrlResolver and yields "". The default canUrlBeShown turns that into
    // false, and showUrl then triggers LoadUrlFail.
    if (0 < webUrl.length) {
      val urlResolver = UrlResolver(webUrl)
      return urlResolver.resolve()
    }
    return ""
  }

  private fun initScriptInterface(): Boolean {
    // The Boolean comes from firstOr(true) on the event result, with true passed as the fallback;
    // each init method uses the same pattern.
    val ret = EventUtils.triggerEvent("WorkflowEvents.InitScriptInterface").firstOr(true).asBoolean()

    EventReportBuilder.report(ReportEvents.WorkflowInitScriptInterface, hashMapOf("ret" to ret))
    return ret
  }

  private fun initWebChromeClient(): Boolean {
    val ret = EventUtils.triggerEvent("WorkflowEvents.InitWebChromeClient").firstOr(true).asBoolean()

    EventReportBuilder.report(ReportEvents.WorkflowInitWebChromeClient, hashMapOf("ret" to ret))
    return ret
  }

  private fun initWebViewClient(): Boolean {
    val ret = EventUtils.triggerEvent("WorkflowEvents.InitWebViewClient").firstOr(true).asBoolean()

    EventReportBuilder.report(ReportEvents.WorkflowInitWebViewClient, hashMapOf("ret" to ret))
    return ret
  }

  private fun initWebViewJavascriptMonitor(): Boolean {
    val ret = EventUtils.triggerEvent("WorkflowEvents.InitWebViewJavascriptMonitor").firstOr(true).asBoolean()

    EventReportBuilder.report(ReportEvents.WorkflowInitWebViewJavascriptMonitor, hashMapOf("ret" to ret))
    return ret
  }

  private fun initWebViewSettings(): Boolean {
    val ret = EventUtils.triggerEvent("WorkflowEvents.InitWebSettings").firstOr(true).asBoolean()

    EventReportBuilder.report(ReportEvents.WorkflowInitWebViewSetting, hashMapOf("ret" to ret))
    return ret
  }

  /**
   * The default approves any non-empty URL unchanged. An override may substitute newUrl or call
   * next later, and showUrl receives whatever it passes.
   */
  open fun canUrlBeShown(url: String, next: (canShowUrl: Boolean, newUrl: String) -> Unit) {
    next(0 < url.length, url)
  }

  private fun showUrl(canBeShown: Boolean, url: String) {
    // Approval and a non-empty URL are both required, so (true, "") still triggers LoadUrlFail.
    if (canBeShown && 0 < url.length) {

      triggerEvent("WorkflowEvents.StartAndLoadUrl", listOf(url))
      // The monitor step runs only after StartAndLoadUrl, and its result is reported but not
      // checked here.
      initWebViewJavascriptMonitor()
      return
    }

    triggerEvent("WorkflowEvents.LoadUrlFail")
  }

  override fun execute() {
    // Hands executeWorkflow to post rather than running it inline.
    post(Runnable { executeWorkflow() })
  }
}
