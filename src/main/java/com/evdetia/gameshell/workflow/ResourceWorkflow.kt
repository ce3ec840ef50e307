/*
 * Computes the start URL for the resource workflow. It first tries to extract the built-in
 * package, then builds the index URL with the platform name from AppInfo.
 */
package com.evdetia.gameshell.workflow

import android.content.Context
import android.util.Log
import app.cache.IndexUrlBuilder
import app.upgrade.BuiltinPackageManager
import app.upgrade.ExtractCallback
import com.evdetia.gameshell.upgrade.ExtractBuiltinPackageFailedArgs

/**
 * Loads the current game package, extracting the built-in one first when it is newer.
 */
class ResourceWorkflow(private val context: Context, private val platform: String) : WebViewWorkflow() {
    override fun getWebViewStartupUrl(): String {
        val manager = BuiltinPackageManager(context)
        // An empty URL tells the caller there is nothing to load; extraction is not attempted in
        // this case.
        if (!manager.initialize()) {
            Log.e(TAG, "getWebViewStartupUrl: package manager not initialized")
            return ""
        }
        // Both callbacks only log, so a failed extraction does not stop the index lookup below.
        manager.tryExtractPackage(object : ExtractCallback {
            override fun onSuccess(version: String) {
                Log.i(TAG, "getWebViewStartupUrl: builtin package $version extracted")
            }

            override fun onFailed(args: ExtractBuiltinPackageFailedArgs) {
                Log.e(TAG, "getWebViewStartupUrl: $args")
            }
        })
        val index = manager.getIndexUrl()
        // An empty index also gives an empty URL; otherwise the platform is added to the index
        // URL.
        return if (index.isEmpty()) "" else IndexUrlBuilder(index).withPlatform(platform).build()
    }
}
