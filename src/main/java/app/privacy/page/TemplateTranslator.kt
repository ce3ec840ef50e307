/*
 * A text-to-text step; TemplatePage implements it and also chains other instances after its own
 * replacements.
 */
package app.privacy.page

interface TemplateTranslator {

    fun translate(content: String): String
}
