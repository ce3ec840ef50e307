/*
 * Lets components subscribe to, and unsubscribe from, the activity's results.
 */
package game.shell.core.activity

interface ActivityHost {
    fun addActivityResultListener(listener: ActivityResultListener)
    fun removeActivityResultListener(listener: ActivityResultListener)
}
