/*
 * An HTML page whose title comes from a string resource and whose body comes from the privacy
 * asset file.
 */
package app.privacy.page

import com.xqqs.gzyr.wwz.R

class PrivacyPolicyPage : HtmlPage() {

    init {
        setTitleResId(R.string.oppo_privacy_polices)
        setContentPath("sg/privacy/privacy.html")
    }
}
