/*
 * Fills %key% placeholders from its variables, then passes the text through each added translator
 * in the order they were added, so another page can supply values this one lacks.
 */
package app.privacy.page

abstract class TemplatePage : BasePage(), TemplateTranslator {

    private val variables = HashMap<String, Variable>()
    private val translators = ArrayList<TemplateTranslator>()

    override fun translate(content: String): String {
        var translated = content
        // Keys are visited in HashMap order, not insertion order. resolve runs only when the
        // placeholder appears, and replace swaps every occurrence: with ConstantVariable("Demo")
        // under "appName", "Use %appName%" becomes "Use Demo".
        variables.forEach { (key, value) ->
            val param = "%${key}%"
            if (translated.contains(param)) {
                translated = translated.replace(param, value.resolve(this))
            }

        }
        translators.forEach {
            translated = it.translate(translated)
        }
        return translated
    }

    fun addTranslator(templateTranslator: TemplateTranslator) {
        translators.add(templateTranslator)
    }

    fun putVariable(key: String, value: Variable) {
        variables[key] = value
    }

    fun putAllVariables(variables: HashMap<String, Variable>) {
        this.variables.putAll(variables)
    }

    interface Variable {
        fun resolve(page: TemplatePage): String
    }
}
