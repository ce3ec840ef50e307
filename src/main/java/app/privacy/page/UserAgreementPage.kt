/*
 * An HTML page whose title comes from a string resource and whose body comes from the agreement
 * asset file.
 */
package app.privacy.page

import com.xqqs.gzyr.wwz.R

class UserAgreementPage : HtmlPage() {

    init {
        setTitleResId(R.string.oppo_user_protocol)
        setContentPath("sg/privacy/agreement.html")
    }
}
