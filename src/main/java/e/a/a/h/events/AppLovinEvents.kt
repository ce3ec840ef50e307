/*
 * Declares the event-name string constant for AppLovin SDK initialization.
 */
package e.a.a.h.events

object AppLovinEvents {
    const val INITIALIZED: String = "AppLovinSdk.Initialized"
}
