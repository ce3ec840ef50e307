package game.shell.core.web

import android.content.Context
import android.webkit.WebSettings

object WebSettingsConfigurator {
    /**
     * What a game page needs: JavaScript, DOM storage, file access for file:// packages and media
     * that plays without a gesture.
     */
    @Suppress("DEPRECATION", "UNUSED_PARAMETER")
    fun configure(settings: WebSettings, context: Context) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true
        settings.mediaPlaybackRequiresUserGesture = false
    }
}
