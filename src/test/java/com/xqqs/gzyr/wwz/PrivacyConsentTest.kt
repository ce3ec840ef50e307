/*
 * Checks the privacy consent flow. On the first start one PrivacyDialog shows; its two links open
 * page dialogs that close on confirm, and cancel finishes the activity. On a later start, agreeing
 * dismisses the dialog, and the next start does not show it again. dialogs lists only
 * PrivacyDialog fragments whose dialog is showing, and nextStart reruns the ActivityRun scene as a
 * new launch would, then idles so that any dialog appears.
 */
package com.xqqs.gzyr.wwz

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.config.PrivacyConfig
import app.config.params.ConfigReader
import app.privacy.dialog.PrivacyDialog
import com.evdetia.gameshell.sdk.InitializeScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyConsentTest {
    private fun Shell.dialogs() = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyDialog>().filter { it.dialog?.isShowing == true }

    private fun PrivacyDialog.text(id: Int) = dialog!!.findViewById<TextView>(id)

    /** The ActivityRun scene as the next start of the app runs it (results are kept per process). */
    private fun Shell.nextStart() {
        // The scene reads the activity from the config params, so the activity must be set before
        // checkScene.
        PrivacyConfig().apply { params!!.setParam(ConfigReader.ACTIVITY_KEY, activity) }.checkScene(InitializeScene.ActivityRun)
        idle()
    }

    @Test
    fun consentIsAskedUntilAgreedAndCancelEndsTheApp() {
        val first = Shell()
        val asked = first.dialogs().single()
        assertEquals("User Agreement and Privacy Policy", asked.text(R.id.titleTextView).text.toString())
        val content = asked.text(R.id.contentTextView).text
        assertTrue(content.toString(), content.contains("Welcome to Word Game") && content.contains("privacy@example.com"))
        // No % left in the text means every format placeholder was filled.
        assertFalse(content.contains("%"))
        // The consent dialog hides the confirm bar, while the link pages hide the agree and cancel
        // bar instead.
        assertEquals(View.GONE, asked.dialog!!.findViewById<View>(R.id.bottomConfirmed).visibility)

        val links = (content as Spanned).getSpans(0, content.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        links.forEach { it.onClick(asked.text(R.id.contentTextView)) }
        first.idle()
        // Removing the consent dialog from the list leaves the two pages opened by the links.
        val pages = first.dialogs() - asked
        assertEquals(setOf("User Agreement", "Privacy Policy"), pages.map { it.text(R.id.titleTextView).text.toString() }.toSet())
        pages.forEach {
            assertEquals(View.GONE, it.dialog!!.findViewById<View>(R.id.bottomAgreeCancel).visibility)
            it.text(R.id.tvConfirmed).performClick()
        }
        first.idle()
        assertEquals(listOf(asked), first.dialogs())

        asked.text(R.id.tvCancel).performClick()
        first.idle()
        assertTrue(first.activity.isFinishing)
        first.close()

        // The first start refused consent, so this start asks again; agreeing closes the dialog,
        // and the following start shows none.
        val second = Shell()
        second.nextStart()
        val again = second.dialogs().single()
        again.text(R.id.tvAgree).performClick()
        second.idle()
        assertEquals(listOf<PrivacyDialog>(), second.dialogs())
        assertFalse(second.activity.isFinishing)

        second.nextStart()
        assertEquals(listOf<PrivacyDialog>(), second.dialogs())
        second.close()
    }

    @Test
    fun aConsentDialogShownWhenTheActivityIsRecreatedDoesNotCrashIt() {
        val shell = Shell()
        // showPrivacy from the page opens the dialog; after the activity is recreated no dialog is
        // showing and the activity is still alive.
        shell.send("SystemApi", "showPrivacy")
        shell.idle()
        assertTrue(shell.dialogs().isNotEmpty())
        shell.controller.recreate()
        shell.idle()
        assertEquals(listOf<PrivacyDialog>(), shell.dialogs())
        assertFalse(shell.activity.isFinishing)
        shell.close()
    }
}
