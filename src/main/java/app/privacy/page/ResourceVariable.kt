/*
 * Resolves to a string resource looked up through the resolving page's activity, or to
 * defaultValue while that page has no activity.
 */
package app.privacy.page

class ResourceVariable(private val resId: Int, private val defaultValue: String = "") : TemplatePage.Variable {

    override fun resolve(page: TemplatePage): String {
        return page.getActivity()?.getString(resId) ?: defaultValue
    }
}
