/*
 * Adds an optional predicate, checked after the name match and before the handler. Without a
 * filter, every matching event passes.
 */
package app.event2

class FilteredSubscriber : BaseSubscriber() {
    private var filter: ((EventArgs) -> Boolean)? = null

    override fun deliver(args: EventArgs) {
        val filter = this.filter
        if (filter == null || filter.invoke(args)) {
            super.deliver(args)
        }
    }

    fun setFilter(filter: (EventArgs) -> Boolean) {
        this.filter = filter
    }
}
