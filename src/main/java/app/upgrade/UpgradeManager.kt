/*
 * Keeps versioned packages under an app-specific external versions directory and upgrades them
 * from a server. setup must run first to load prefs, the directory and the recorded current
 * package, and setAssetServerHost sets where packages come from. startUpgrade waits 60 seconds on
 * the calling thread's Handler, then moves the work onto a single-thread executor. There
 * performUpgrade fetches upgrade.json, downloads and hash-checks the zip, extracts it into
 * versions/<version> and records it as current in prefs. The upgrading flag makes startUpgrade
 * ignore calls while an upgrade is pending or running.
 */
package app.upgrade

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import app.cache.FileHash
import com.alibaba.fastjson.JSON
import com.evdetia.gameshell.upgrade.UpgradeFailedArgs
import e.b.a.Version
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

open class UpgradeManager {
    /**
     * Null until setup, and getExternalFilesDir may itself return null; packageDir then throws on
     * its !!.
     */
    var versionsDir: File? = null
    /**
     * Holds the "current" key: the JSON-encoded PackageInfo of the active package.
     */
    var prefs: SharedPreferences? = null
    /**
     * In-memory copy of the recorded package; null when nothing is stored or the stored dir is
     * empty.
     */
    var currentPackage: PackageInfo? = null
    val httpClient = OkHttpClient()
    /**
     * Set by startUpgrade on the caller's thread and cleared on the executor thread, so it is
     * volatile for cross-thread visibility.
     */
    @Volatile
    var upgrading = false
    /**
     * Empty until setAssetServerHost; both the upgrade.json URL and relative package paths are
     * built on it.
     */
    var packageBaseUrl = ""
    /**
     * A single worker thread, so two queued performUpgrade runs execute one after the other and
     * never overlap.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        private const val TAG = "UpgradeManager"
    }

    /**
     * Posted to the Handler. Its run does no work itself but queues UpgradeCallbackRunnable on the
     * executor, so network and disk work leave the Handler's thread.
     */
    private class UpgradeTask(
        private val manager: UpgradeManager,
        private val callback: UpgradeCallback?
    ) : Runnable {

        private class UpgradeCallbackRunnable(private val task: UpgradeTask) : Runnable {
            override fun run() {
                // The flag is cleared once the upgrade has run, so no second run starts meanwhile
                try {
                    task.manager.performUpgrade(task.callback)
                } finally {
                    task.manager.upgrading = false
                }
            }
        }

        override fun run() {
            manager.executor.execute(UpgradeCallbackRunnable(this))
        }
    }

    fun hasVersionsDir(): Boolean {
        return versionsDir != null
    }

    /**
     * Removes every installed package but leaves currentPackage and the stored prefs entry
     * untouched; afterwards isNewerThanCurrent treats any version as newer.
     */
    fun clearVersions() {
        versionsDir?.deleteRecursively()
    }

    fun getIndexUrl(): String {
        var url = ""
        try {
            val currentPackage = currentPackage ?: return url
            val index = File(currentPackage.dir).resolve("index.html")
            if (index.exists()) {
                url = "file://${index.absolutePath}"
            }
        } catch (ignored: Exception) {
        }
        return url
    }

    /**
     * getSharedPreferences is forced with !!, so the returned false comes only from a null
     * versions directory.
     */
    fun setup(context: Context): Boolean {
        prefs = context.getSharedPreferences("upgradeSettings", Context.MODE_PRIVATE)!!
        versionsDir = context.getExternalFilesDir("versions")
        reloadCurrentPackage()
        return prefs != null && versionsDir != null
    }

    /**
     * Returns null when prefs are unset, the stored string is missing or empty, parsing yields
     * null, or the parsed dir is empty.
     */
    private fun readCurrentPackage(): PackageInfo? {
        val prefs = this.prefs ?: return null
        val data = prefs.getString("current", "") ?: return null
        if (data.isEmpty()) {
            return null
        }
        val packageInfo = JSON.parseObject(data, PackageInfo::class.java)
        return if (packageInfo == null) null else if (packageInfo.dir.isEmpty()) null else packageInfo
    }

    private fun packageDir(version: String): File {
        return versionsDir!!.resolve(version)
    }

    /**
     * Requires the canonical path to lie strictly below the versions directory. For example,
     * version "1.0.2" passes, while "../x" resolves beside the directory and fails.
     * Canonicalisation errors count as outside.
     */
    private fun isInsideVersionsDir(dir: File): Boolean {
        val base = versionsDir ?: return false
        return try {
            dir.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    private fun isVersionNewer(newVersion: String, currentVersion: String): Boolean {
        return Version(newVersion).isNewerThan(currentVersion)
    }

    private fun packageExists(version: String): Boolean {
        return packageDir(version).exists()
    }

    /**
     * True when nothing is recorded or the folder named after the recorded version is gone, so a
     * deleted install is replaced by any version. Only otherwise are the versions compared. The
     * stored dir field is not consulted here.
     */
    fun isNewerThanCurrent(newVersion: String): Boolean {
        val cur = this.currentPackage
        return if (cur == null) {
            true
        } else if (packageExists(cur.version)) {
            isVersionNewer(newVersion, cur.version)
        } else {
            true
        }
    }

    fun reloadCurrentPackage() {
        currentPackage = readCurrentPackage()
    }

    fun setAssetServerHost(assetServerHost: String) {
        packageBaseUrl = "$assetServerHost/packages"
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one. A call made while upgrading is true is dropped, and its callback never fires.
     */
    fun startUpgrade(callback: UpgradeCallback? = null) {
        if (upgrading) {
            return
        }
        upgrading = true
        val handler = Handler()
        // The upgrade check runs after a 60 second delay
        val delay = TimeUnit.SECONDS.toMillis(60)
        handler.postDelayed(UpgradeTask(this, callback), delay)
    }

    private fun fetchLatestDescriptor(): PackageDescriptor? {
        // Hour-granular query parameter, so cached responses are reused for at most an hour
        val nowHour: Int = (Calendar.getInstance().timeInMillis / 3600000).toInt()
        // With base B the request is B/upgrade.json?t=N, where N counts whole hours since the
        // epoch; for example, 7,200,000 ms gives t=2.
        val url = "$packageBaseUrl/upgrade.json?t=$nowHour"
        val req: Request = Request.Builder().url(url).build()

        try {
            val resp = httpClient.newCall(req).execute()
            if (resp.code != 200) {
                resp.close()
                return null
            }
            val body: ResponseBody = resp.body!!
            val r = JSON.parseObject(body.string(), ReleaseResponse::class.java)

            // Both the HTTP status and the code field inside the JSON envelope must be 200.
            if (r.code != 200) {
                return null
            }
            if (r.data == null) {
                return null
            }
            r.data?.let {
                val desc = it.descriptor ?: return null
                // A descriptor that is not newer than the current package yields null, which
                // performUpgrade reports as HttpFailed, just like a network error.
                return if (isNewerThanCurrent(desc.version)) {
                    desc
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getLatestPackageVersion: http request error", e)
        }
        return null
    }

    /**
     * Streams the body into a new temp file. The file is returned only when its MD5 matches
     * descriptor.md5 ignoring case; it is deleted on any error or mismatch.
     */
    private fun downloadPackage(descriptor: PackageDescriptor): File? {
        val packageFile = File.createTempFile("package-update-", ".zip")
        val url = descriptor.resolveUrl(packageBaseUrl)

        val req: Request = Request.Builder().url(url).build()

        try {
            val body = httpClient.newCall(req).execute().body!!
            body.byteStream().use {
                FileOutputStream(packageFile).use { output ->
                    it.copyTo(output)
                }
            }
        } catch (e: Exception) {
            // A network error fails the download, so performUpgrade reports DownloadFailed
            Log.e(TAG, "downloadPackage: download error! url=>$url", e)
            packageFile.delete()
            return null
        }
        if (packageFile.exists()) {
            val localFileHash = FileHash.md5(packageFile)
            if (!localFileHash.equals(descriptor.md5, ignoreCase = true)) {
                packageFile.delete()
                return null
            }
        }
        return packageFile
    }

    /**
     * Deletes any existing directory first, so re-extracting a version replaces its files
     * entirely. Any exception, including an entry escaping the directory, returns false and may
     * leave a partly written directory.
     */
    private fun unzipTo(packageInputStream: InputStream, directory: File): Boolean {
        try {
            if (directory.exists()) {
                directory.deleteRecursively()
            }
            directory.mkdirs()
            val zipInput: ZipInputStream = ZipInputStream(packageInputStream)
            var zipEntry: ZipEntry? = zipInput.nextEntry
            while (zipEntry != null) {
                if (zipEntry.isDirectory) {
                    val subDir = directory.resolve(zipEntry.name)
                    // Entries must not be written outside the target directory
                    if (!subDir.canonicalPath.startsWith(directory.canonicalPath + File.separator)) {
                        throw SecurityException("Illegal zip entry: ${zipEntry.name}")
                    }
                    subDir.mkdirs()
                } else {
                    val file = directory.resolve(zipEntry.name)
                    // Entries must not be written outside the target directory
                    if (!file.canonicalPath.startsWith(directory.canonicalPath + File.separator)) {
                        throw SecurityException("Illegal zip entry: ${zipEntry.name}")
                    }
                    // Archives need not hold entries for the folders of their files
                    file.parentFile?.mkdirs()
                    FileOutputStream(file).use {
                        zipInput.copyTo(it)
                    }
                    zipInput.closeEntry()
                }
                zipEntry = zipInput.nextEntry
            }
            return true
        } catch (e: Exception) {
            Log.e("unzip pack", e.message)
        }
        return false
    }

    /**
     * Shared with BuiltinPackageManager. Versions whose folder would fall outside versionsDir are
     * rejected before unzipTo deletes or writes anything.
     */
    fun unzipPackage(packageInputStream: InputStream, version: String): Boolean {
        val dir = packageDir(version)
        if (!isInsideVersionsDir(dir)) {
            Log.e(TAG, "unzipPackage: invalid package version: $version")
            return false
        }
        return unzipTo(packageInputStream, dir)
    }

    /**
     * currentPackage changes immediately, while apply persists the JSON asynchronously. The stored
     * dir is an absolute path, which getIndexUrl later resolves index.html against.
     */
    fun saveCurrentPackage(newPackageVersion: String): Boolean {
        val prefs = this.prefs ?: return false
        val edit = prefs.edit()
        val newPackageDir = packageDir(newPackageVersion)
        if (!isInsideVersionsDir(newPackageDir)) {
            return false
        }
        val dir = newPackageDir.absolutePath
        currentPackage = PackageInfo.create(dir, newPackageVersion)
        edit.putString("current", JSON.toJSONString(this.currentPackage))
        edit.apply()
        return true
    }

    /**
     * Runs on the executor thread, and callbacks fire there too. Steps run strictly in order, each
     * failure stopping the run with its own reason: fetch (HttpFailed), download and hash check
     * (DownloadFailed), extract (UnzipFailed), record (UpdateFailed).
     */
    private fun performUpgrade(callback: UpgradeCallback?) {
        val descriptor = fetchLatestDescriptor()
        if (descriptor == null) {
            callback?.onFailed(
                UpgradeFailedArgs.create(
                    UpgradeFailedArgs.FailedReason.HttpFailed
                )
            )
            return
        }

        val tempFile = downloadPackage(descriptor)
        if (tempFile == null || !tempFile.exists()) {
            callback?.onFailed(
                UpgradeFailedArgs.create(
                    UpgradeFailedArgs.FailedReason.DownloadFailed
                )
            )
            return
        }
        val tempInputStream = FileInputStream(tempFile)

        // Extraction and the saved entry both use descriptor.version, so the folder name and the
        // recorded version match.
        if (!tempInputStream.use { unzipPackage(it, descriptor.version) }) {
            callback?.onFailed(
                UpgradeFailedArgs.create(
                    UpgradeFailedArgs.FailedReason.UnzipFailed
                )
            )
            tempFile.delete()
            return
        }

        if (!saveCurrentPackage(descriptor.version)) {
            callback?.onFailed(
                UpgradeFailedArgs.create(
                    UpgradeFailedArgs.FailedReason.UpdateFailed
                )
            )
            return
        }
        tempFile.delete()
        callback?.onSuccess(descriptor.version)
    }
}
