/*
 * Receives the extracted version on success, or the failure details.
 */
package app.upgrade

import com.evdetia.gameshell.upgrade.ExtractBuiltinPackageFailedArgs

interface ExtractCallback {
    fun onSuccess(version: String)
    fun onFailed(args: ExtractBuiltinPackageFailedArgs)
}
