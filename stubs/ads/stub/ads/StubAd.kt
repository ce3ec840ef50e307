/*
 * STAND-IN for an ad network SDK (ads are a service that is not rebuilt here). No ad is fetched
 * or drawn: an ad "loads" after loadMillis and a shown ad "plays" for playMillis, then rewards and
 * closes. Every callback comes on the UI (main) thread.
 */
package stub.ads

import android.os.Handler
import android.os.Looper

class StubAd(val kind: String) {
    interface Listener {
        fun onLoaded() {}
        fun onShown() {}
        fun onRewarded() {}
        fun onClosed() {}
        fun onFailed(message: String) {}
    }

    companion object {
        /** time until a requested ad is filled; below 0 no ad ever comes */
        var loadMillis = 200L
        /** time a shown ad plays before it is closed */
        var playMillis = 1000L
        private val handler = Handler(Looper.getMainLooper())
    }

    var isLoaded = false
        private set
    var isShowing = false
        private set

    fun load(listener: Listener) {
        if (loadMillis < 0) return
        handler.postDelayed({
            isLoaded = true
            listener.onLoaded()
        }, loadMillis)
    }

    /**
     * Plays the loaded ad; a banner stays shown until hide.
     */
    fun show(listener: Listener, rewarded: Boolean = false) {
        if (!isLoaded) {
            handler.post { listener.onFailed("$kind ad not loaded") }
            return
        }
        isLoaded = false
        isShowing = true
        handler.post { listener.onShown() }
        if (kind == "banner") return
        handler.postDelayed({
            isShowing = false
            if (rewarded) listener.onRewarded()
            listener.onClosed()
        }, playMillis)
    }

    fun hide() {
        isShowing = false
    }
}
