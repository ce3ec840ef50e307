/*
 * Parses the translated asset text as HTML. Each link whose href is a key registered with addLink
 * is swapped for a ClickableSpan that calls that handler's show with this page.
 */
package app.privacy.page

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import app.page.dialog.PageDialogHandler

open class HtmlPage : AssetPage() {

    val links = LinkedHashMap<String, PageDialogHandler>()

    override fun toSpannable(inputContent: String): SpannableStringBuilder {
        // update url
        val html = Html.fromHtml(inputContent)
        val spannable = SpannableStringBuilder(html)
        // A link with no registered handler keeps its URLSpan; the key must equal the href
        // exactly, for example "#privacy".
        spannable.getSpans(0, html.length, URLSpan::class.java).forEach {
            val url = it.url
            val pageDialogHandler = links[url]
            if (pageDialogHandler != null) {
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        pageDialogHandler.show(this@HtmlPage)
                    }
                }, spannable.getSpanStart(it), spannable.getSpanEnd(it), spannable.getSpanFlags(it))
                spannable.removeSpan(it)

            }
        }
        return spannable

    }

    fun addLink(url: String, spanObject: PageDialogHandler) {
        links[url] = spanObject
    }
}
