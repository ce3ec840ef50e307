/*
 * Loads a page's body from an assets file and its title from a string resource, and runs both
 * through translate so %key% placeholders are filled. getContent reads the file and translates it
 * before handing the text to toSpannable, which subclasses override. Both methods need attach to
 * have stored an activity.
 */
package app.privacy.page

import android.text.SpannableStringBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 从 assets 文件读取内容的页面，子类可重写内容的处理方式
 */
open class AssetPage : TemplatePage() {

    /**
     * 标题文字 id
     */
    private var titleResId = 0

    /**
     * 内容文件
     */
    private var contentPath: String = ""

    override fun getContent(): SpannableStringBuilder {
        val content = translate(loadContent())
        return toSpannable(content)
    }

    /**
     * get text and variables
     */
    override fun getTitle(): String {
        val title = getTitleString(titleResId)
        return translate(title)
    }

    /**
     *  convert content to span
     *
     *  @param inputContent
     */
    protected open fun toSpannable(inputContent: String): SpannableStringBuilder {
        return SpannableStringBuilder(inputContent)
    }

    private fun getTitleString(id: Int): String {
        return getActivity()?.resources?.getString(id) ?: ""
    }

    private fun loadContent(): String {
        //load content
        try {
            // Needs attach to have run first: a null activity throws here. Only an IOException,
            // such as a missing file, is caught, and it yields an empty body.
            val inputStream = getActivity()!!.assets.open(getContentPath())
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            // useLines closes the reader. Lines are joined with no separator, so line breaks in
            // the file are dropped.
            return bufferedReader.useLines { lines ->
                val sb = StringBuilder()
                lines.forEach { sb.append(it) }
                sb.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    fun setTitleResId(titleResId: Int) {
        this.titleResId = titleResId
    }

    fun getTitleResId(): Int {
        return titleResId
    }

    fun setContentPath(contentPath: String) {
        this.contentPath = contentPath
    }

    fun getContentPath(): String {
        return contentPath
    }
}
