package game.shell.core.activity

import android.content.Intent

interface ActivityResultListener {
    /**
     * True when the result is handled, so that later listeners don't get it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
