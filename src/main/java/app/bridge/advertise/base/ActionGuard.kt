/*
 * Keeps at most one pending posted action and its listener, so that a second post is refused until
 * the first one is completed.
 */
package app.bridge.advertise.base

internal class ActionGuard {
    var listener: AdvertiseListener? = null
        private set
    var action: String = ""
        private set

    fun tryAcquire(action: String, listener: AdvertiseListener?): Boolean {
        // The guard is acquired only while no listener is held. Storing a null listener would
        // leave the guard free.
        return if (this.listener == null) {
            this.action = action
            this.listener = listener
            true
        } else {
            false
        }
    }

    fun takeListener(): AdvertiseListener? {
        val value = listener
        listener = null
        action = ""
        return value
    }
}
