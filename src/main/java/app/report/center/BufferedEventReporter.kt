package app.report.center

import app.event2.EventArgs

/**
 * Holds events until setReportable is called, then forwards them to EventReportCenter.
 */
open class BufferedEventReporter: EventReportCenter() {
    /**
     * 是否允许上报
     */
    private var reportable = false

    /**
     * max of event cache limit
     */
    private var cacheLimit = 50

    /**
     * cache of event that report needs calling setReportable function first
     */
    private val cache = arrayListOf<EventArgs>()

    private fun cacheEvent(eventArgs: EventArgs) {
        // Once the limit is reached, further events are dropped without notice.
        if (cache.size < cacheLimit) {
            cache.add(eventArgs)
        }
    }
    /**
     * The cache is cleared after sending, so each cached event is reported at most once.
     */
    private fun flushCache() {
        cache.forEach {
            super.report(it)
        }
        cache.clear()
    }

    override fun report(eventArgs: EventArgs) {
        if (reportable) {
            super.report(eventArgs)
        } else {
            // cache when report switch is closed
            cacheEvent(eventArgs)
        }
    }


    /**
     * set cache size
     *
     * @param limit    max cache size, default is 50
     */
    fun setCacheLimit(limit: Int) {
        // This only affects later caching. A cache already larger than the new limit is not
        // trimmed.
        cacheLimit = limit
    }

    /**
     * set reportable switch
     *
     * @param reportable    true-enable report event in real time, false-do cache report event silently
     * @param flush      flush the cache immediately
     */
    fun setReportable(reportable: Boolean, flush: Boolean = true) {
        // With the default flush, even setReportable(false) sends out and empties the current
        // cache.
        this.reportable = reportable
        if (flush) {
            flushCache()
        }
    }
}
