/*
 * Declares the event-name string constant for a common report event.
 */
package e.a.a.h.events

object CommonEvents {
    const val REPORT: String = "Common.Report"
}
