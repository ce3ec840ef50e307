/*
 * Exercises the built-in game package and its upgrade path against a local HTTP server that
 * listens on the port of the asset_server_host resource. answers maps request paths to a status
 * and body; startServer fills it from the files under stubs/asset-server/packages, and tests
 * overwrite single entries to force failures. Unknown paths get a 404 with an empty body.
 * upgradeOnce runs one UpgradeManager pass, advances the main looper and waits on a latch for the
 * callback's version or failure reason.
 */
package com.xqqs.gzyr.wwz

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import app.AppInfo
import app.request.RequestFactory
import app.upgrade.BuiltinPackageManager
import app.upgrade.ExtractCallback
import app.upgrade.UpgradeCallback
import app.upgrade.UpgradeManager
import com.evdetia.gameshell.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.gameshell.upgrade.UpgradeFailedArgs
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class GamePackageTest {
    private val app get() = AppInfo.instance
    /** path -> (status, body); the stand-in asset server's own files by default */
    private val answers = HashMap<String, Pair<Int, ByteArray>>()
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        File("stubs/asset-server/packages").listFiles()!!.forEach { answers["/packages/${it.name}"] = 200 to it.readBytes() }
        val port = URI(app.getString(R.string.asset_server_host)).port
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            val (status, body) = answers[exchange.requestURI.path] ?: (404 to ByteArray(0))
            // A length of -1 tells HttpServer that no body follows, whereas 0 would switch to
            // chunked encoding.
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Loaded URLs carry a platform query; cutting it off leaves a file URI that File can open.
     */
    private fun indexFile(url: String) = File(URI(url.substringBefore('?')))

    @Test
    fun startsFromTheBuiltinPackageAndUpgradesItFromTheAssetServer() {
        app.request = RequestFactory.createResource()
        val first = Shell()
        val builtin = first.web.lastLoadedUrl
        assertTrue(builtin, Regex("file://.*/versions/1\\.0\\.0/index\\.html\\?platform=Oppo").matches(builtin))
        // Writes a marker into the built-in index so the test can later prove the upgrade left
        // that version's files untouched.
        indexFile(builtin).writeText("played")

        // Advances the app's clock by a minute so that deferred upgrade work runs, then polls in
        // real time for up to 10 seconds until a fresh UpgradeManager reports 1.0.1 as current.
        first.idle(60_000)
        val end = System.currentTimeMillis() + 10_000
        while (UpgradeManager().apply { setup(app) }.currentPackage?.version != "1.0.1" && System.currentTimeMillis() < end) Thread.sleep(50)
        first.close()

        // A new Shell should load the upgraded version's index, whose content mentions 1.0.1.
        val next = Shell()
        val upgraded = next.web.lastLoadedUrl
        assertTrue(upgraded, upgraded.contains("/versions/1.0.1/index.html?platform=Oppo"))
        assertTrue(indexFile(upgraded).readText().contains("1.0.1"))
        assertEquals("played", indexFile(builtin).readText())
        next.close()
    }

    @Test
    fun aBrokenBuiltinMetaFailsWithBadConfig() {
        // Wraps the app context so that only the meta file name resolves to an HTML page; every
        // other string comes from the real resources.
        val metaIsHtml = object : ContextWrapper(app) {
            override fun getResources(): Resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int) = if (id == R.string.app_bundle_meta_file_name) "sg/privacy/main.html" else app.getString(id)
            }
        }
        val reasons = mutableListOf<ExtractBuiltinPackageFailedArgs.FailedReason>()
        val manager = BuiltinPackageManager(metaIsHtml)
        manager.initialize()
        assertFalse(manager.tryExtractPackage(object : ExtractCallback {
            override fun onSuccess(version: String) {}
            override fun onFailed(args: ExtractBuiltinPackageFailedArgs) { reasons += args.reason }
        }))
        // Exactly one failure, with reason BadConfig, is expected, and no current package may be
        // left set.
        assertEquals(listOf(ExtractBuiltinPackageFailedArgs.FailedReason.BadConfig), reasons)
        assertEquals(null, manager.currentPackage)
    }

    /**
     * Returns the version on success or the reason on failure; "none" remains only if neither
     * callback runs, in which case the latch assertion fails first.
     */
    private fun upgradeOnce(context: Context): Any {
        val manager = UpgradeManager().apply { setup(context); setAssetServerHost(app.getString(R.string.asset_server_host)) }
        val done = CountDownLatch(1)
        var outcome: Any = "none"
        manager.startUpgrade(object : UpgradeCallback {
            override fun onSuccess(version: String) { outcome = version; done.countDown() }
            override fun onFailed(args: UpgradeFailedArgs) { outcome = args.reason; done.countDown() }
        })
        // Sixty seconds of looper time let posted main-thread steps run; the latch then allows up
        // to 10 real seconds for work on other threads.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return outcome
    }

    @Test
    fun failedUpgradesKeepTheCurrentPackage() {
        val builtin = BuiltinPackageManager(app).apply { initialize(); tryExtractPackage() }
        val upgradeJson = answers.getValue("/packages/upgrade.json")

        // Each block rewrites the manifest in answers to force one kind of failure, starting with
        // a 500 status.
        answers["/packages/upgrade.json"] = 500 to upgradeJson.second
        assertEquals(UpgradeFailedArgs.FailedReason.HttpFailed, upgradeOnce(app))

        // A manifest offering 0.9.0, older than the current 1.0.0, is also expected to fail with
        // HttpFailed.
        answers["/packages/upgrade.json"] = 200 to String(upgradeJson.second).replace("\"1.0.1\"", "\"0.9.0\"").toByteArray()
        assertEquals(UpgradeFailedArgs.FailedReason.HttpFailed, upgradeOnce(app))

        // An md5 that does not match the archive is expected to fail as DownloadFailed.
        answers["/packages/upgrade.json"] = 200 to String(upgradeJson.second).replace(Regex("\"md5\": \"\\w+\""), "\"md5\": \"0\"").toByteArray()
        assertEquals(UpgradeFailedArgs.FailedReason.DownloadFailed, upgradeOnce(app))

        val closedPort = ServerSocket(0).use { it.localPort }
        // Pointing the archive URLs at a closed port makes the download itself fail.
        answers["/packages/upgrade.json"] = 200 to String(upgradeJson.second).replace("game-", "http://127.0.0.1:$closedPort/game-").toByteArray()
        assertEquals(UpgradeFailedArgs.FailedReason.DownloadFailed, upgradeOnce(app))

        // After all four failures, the built-in manager still reads 1.0.0 and no 1.0.1 folder is
        // left behind.
        builtin.reloadCurrentPackage()
        assertEquals("1.0.0", builtin.currentPackage!!.version)
        assertFalse(File(builtin.versionsDir, "1.0.1").exists())

        // a package whose files lie in folders that the archive holds no entries for
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z -> listOf("index.html", "js/main.js").forEach { z.putNextEntry(ZipEntry(it)); z.write(it.toByteArray()) } }
        }.toByteArray()
        // Hex MD5 of the archive bytes, two lowercase digits per byte (0x0a becomes "0a"), so the
        // manifest matches the zip that is served and the upgrade succeeds.
        val md5 = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
        answers["/packages/game-1.0.1.zip"] = 200 to zip
        answers["/packages/upgrade.json"] = 200 to String(upgradeJson.second).replace(Regex("\"md5\": \"\\w+\""), "\"md5\": \"$md5\"").toByteArray()
        assertEquals("1.0.1", upgradeOnce(app))
        // Extraction must create js/ even though the archive has no directory entry for it.
        assertEquals("js/main.js", File(builtin.versionsDir, "1.0.1/js/main.js").readText())
    }
}
