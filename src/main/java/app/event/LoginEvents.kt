/*
 * Holds the event name string for the login-finished event.
 */
package app.event

object LoginEvents {
    const val loginFinishName = "Login.Finish"
}
