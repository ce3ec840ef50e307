/*
 * Checks the SystemApi bridge target through one Shell: the install-new flag, the device name, the
 * clipboard and the privacy dialog.
 */
package com.xqqs.gzyr.wwz

import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import app.cache.storage.CacheKeys
import app.cache.storage.CacheStorage
import app.privacy.dialog.PrivacyDialog
import app.shell.core.bridge.client.BridgeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemApiTest {
    @Test
    fun systemApiAnswersThePage() {
        val shell = Shell()
        assertEquals(true, shell.send("SystemApi", "isInstallNew")["data"])
        assertEquals("${Build.BRAND} ${Build.MODEL}", shell.send("SystemApi", "getDeviceName")["data"])

        assertEquals(true, shell.send("SystemApi", "setClipboard", """{"content":"hello"}""")["data"])
        val clipboard = shell.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text)
        // Empty clipboard content is answered with ERROR.
        assertEquals(BridgeResult.ERROR, shell.send("SystemApi", "setClipboard", """{"content":""}""").getIntValue("code"))

        // Every fragment at this point is expected to be a startup PrivacyDialog; dismissing them
        // means the later lookup can only find the dialog opened by showPrivacy.
        shell.activity.supportFragmentManager.fragments.forEach { (it as PrivacyDialog).dismiss() }
        shell.idle()
        assertEquals(true, shell.send("SystemApi", "showPrivacy")["data"])
        shell.idle()
        assertNotNull(shell.activity.supportFragmentManager.findFragmentByTag(PrivacyDialog.TAG))

        // Raising the stored launch count makes isInstallNew answer false.
        CacheStorage.incrementInt(CacheKeys.LAUNCH_COUNT) // as the next start of the app does
        assertEquals(false, shell.send("SystemApi", "isInstallNew")["data"])
        shell.close()
    }
}
