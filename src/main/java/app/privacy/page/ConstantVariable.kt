/*
 * A template variable that yields the same fixed string, whichever page resolves it.
 */
package app.privacy.page

class ConstantVariable(private val value: String) : TemplatePage.Variable {

    override fun resolve(page: TemplatePage): String {
        return value
    }
}
