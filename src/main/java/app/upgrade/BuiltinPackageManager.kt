/*
 * Installs the package shipped in the app's assets as the current package when its bundled version
 * is newer than the recorded one. initialize must run first so the inherited prefs and versions
 * directory are loaded. tryExtractPackage then reads the bundled meta file and compares its
 * version through isNewerThanCurrent. It hands the zipped asset to the inherited unzipPackage and
 * saveCurrentPackage. Outcomes go to an optional ExtractCallback, with a distinct failure reason
 * for each step.
 */
package app.upgrade

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.evdetia.gameshell.upgrade.ExtractBuiltinPackageFailedArgs
import com.xqqs.gzyr.wwz.R

class BuiltinPackageManager(private val context: Context) : UpgradeManager() {

    companion object {
        const val TAG: String = "BuiltinPackageManager"
    }

    /**
     * Success is reported only after both the unzip and the current-package entry succeed. Any
     * thrown exception becomes FailedReason.Exception, including the one from packageDir's !! when
     * initialize was skipped and versionsDir is null.
     */
    private fun extractPackage(callback: ExtractCallback?, version: String): Boolean {
        try {
            val rootFileName: String = context.getString(R.string.app_bundle_zip_file_name)

            val packageStream = context.assets.open(rootFileName)
            // use closes the asset stream whatever unzipPackage returns or throws.
            if (!packageStream.use { unzipPackage(it, version) }) {
                Log.e(TAG, "extractPackage: unzip package failed!")
                callback?.onFailed(
                    ExtractBuiltinPackageFailedArgs.create(
                        ExtractBuiltinPackageFailedArgs.FailedReason.UnzipFailed
                    )
                )
                return false
            }
            if (!saveCurrentPackage(version)) {
                Log.e(TAG, "extractPackage: update new package entry failed")
                callback?.onFailed(
                    ExtractBuiltinPackageFailedArgs.create(
                        ExtractBuiltinPackageFailedArgs.FailedReason.UpdateFailed
                    )
                )
                return false
            }
            Log.i(TAG, "extractPackage: package extract success")
            callback?.onSuccess(version)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "extractPackage: extract package error", e)
            callback?.onFailed(
                ExtractBuiltinPackageFailedArgs.create(
                    ExtractBuiltinPackageFailedArgs.FailedReason.Exception,
                    e
                )
            )
            return false
        }
    }

    /**
     * Any open or parse error yields null, which tryExtractPackage reports as BadConfig.
     */
    private fun readBuiltinPackageMeta(): VersionInfo? {
        try {
            val metaFileName: String = context.getString(R.string.app_bundle_meta_file_name)
            val metaStream = context.assets.open(metaFileName)
            return JSON.parseObject(metaStream.use { it.readBytes() }, VersionInfo::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "readBuiltinPackageMeta: read error", e)
        }
        return null
    }

    fun tryExtractPackage(callback: ExtractCallback? = null): Boolean {
        val meta = readBuiltinPackageMeta()
        Log.i(TAG, "tryExtractPackage: builtin app meta => $meta")
        if (meta == null) {
            Log.e(TAG, "tryExtractPackage: Invalid builtin app meta!")
            callback?.onFailed(
                ExtractBuiltinPackageFailedArgs.create(
                    ExtractBuiltinPackageFailedArgs.FailedReason.BadConfig
                )
            )
            return false
        }
        if (isNewerThanCurrent(meta.version)) {
            return extractPackage(callback, meta.version)
        }
        // When the bundled version is not newer, false is returned and the callback is not called
        // at all.
        Log.i(TAG, "tryExtractPackage: builtin version is older")
        return false
    }

    fun initialize(): Boolean {
        return super.setup(context)
    }
}
