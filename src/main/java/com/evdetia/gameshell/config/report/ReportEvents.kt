/*
 * Report event names: the Activity prefix marks the activity's start-up steps, and the Workflow
 * prefix marks the workflow's steps.
 */
package com.evdetia.gameshell.config.report

enum class ReportEvents {
    ActivityExecuteMain,
    ActivityInitSdkCenter,
    ActivityNoWorkflow,
    ActivityWorkflowException,
    ActivityPageLoadFinish,
    WorkflowStart,
    WorkflowFinish,
    WorkflowInitWebViewSetting,
    WorkflowInitWebChromeClient,
    WorkflowInitWebViewClient,
    WorkflowInitScriptInterface,
    WorkflowInitWebViewJavascriptMonitor
}
