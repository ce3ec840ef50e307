/*
 * Receives the installed version after an upgrade, or the failure details.
 */
package app.upgrade

import com.evdetia.gameshell.upgrade.UpgradeFailedArgs

interface UpgradeCallback {
    fun onSuccess(version: String)
    fun onFailed(args: UpgradeFailedArgs)
}
