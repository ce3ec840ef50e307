/*
 * Checks the android.extensions helpers against the running AppInfo: building ContentValues,
 * getting a typed system service, reading styled attributes, and editing SharedPreferences with
 * commit.
 */
package com.xqqs.gzyr.wwz

import android.content.ClipboardManager
import android.extensions.contentValuesOf
import android.extensions.edit
import android.extensions.getSystemService
import android.extensions.withStyledAttributes
import app.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AndroidExtensionsTest {
    private val app get() = AppInfo.instance

    @Test
    fun extensionsDoWhatTheirCommentsSay() {
        // A null value is still stored as a key, which is why the size is 3 and "gone" is present
        // but reads as null.
        val values = contentValuesOf("name" to "a", "count" to 2, "gone" to null)
        assertEquals(3, values.size())
        assertTrue(values.containsKey("gone"))
        assertNull(values.get("gone"))
        assertEquals(2, values.getAsInteger("count"))
        try {
            // A Char value is rejected with an IllegalArgumentException whose message names the
            // offending key.
            contentValuesOf("letter" to 'c')
            throw AssertionError("a Char was accepted")
        } catch (e: IllegalArgumentException) {
            assertTrue(e.message!!.contains("letter"))
        }

        assertNotNull(app.getSystemService<ClipboardManager>())
        // A class that is not a system service gives null rather than throwing.
        assertNull(app.getSystemService<File>())

        var size = 0f
        app.withStyledAttributes(android.R.style.TextAppearance_Large, intArrayOf(android.R.attr.textSize)) { size = getDimension(0, 0f) }
        assertTrue(size > 0f)

        val prefs = app.getSharedPreferences("ext", 0)
        // With commit true the write is complete when edit returns, so a fresh read sees "v".
        prefs.edit(commit = true) { putString("k", "v") }
        assertEquals("v", app.getSharedPreferences("ext", 0).getString("k", null))
    }
}
