/*
 * The main agreement page. For the links "#privacy" and "#agreement" it registers handlers, each
 * holding one child page. It reports the button result to an optional Listener: true for agree,
 * false for cancel.
 */
package app.privacy.page

import app.page.dialog.ConfirmPageDialogHandler
import com.xqqs.gzyr.wwz.R

class ProtocolPage : HtmlPage() {

    private var listener: Listener? = null

    init {
        setTitleResId(R.string.oppo_user_protocol_and_privacy_policy)
        setContentPath("sg/privacy/main.html")
        // 只需要配置两个地址
        val privacyPageDialogHandler = ConfirmPageDialogHandler()
        val privacyPage = PrivacyPolicyPage()
        // Registering this page as a translator lets the child's text use %appName% and %mailTo%.
        // The child has no variables of its own, so this page's translate fills them, resolving
        // resources through this page's activity.
        privacyPage.addTranslator(this)
        privacyPageDialogHandler.page = privacyPage
        addLink("#privacy", privacyPageDialogHandler)

        val protocolPageDialogHandler = ConfirmPageDialogHandler()
        val protocolPage = UserAgreementPage()
        protocolPage.addTranslator(this)
        protocolPageDialogHandler.page = protocolPage
        addLink("#agreement", protocolPageDialogHandler)

        // 支持的变量
        putVariable("appName", ResourceVariable(R.string.app_name))
        putVariable("mailTo", ResourceVariable(R.string.oppo_privacy_polices_mail_to))
    }

    interface Listener {
        fun onResult(agree: Boolean)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onAgree() {
        super.onAgree()
        listener?.onResult(true)
    }

    override fun onCancel() {
        super.onCancel()
        listener?.onResult(false)
    }
}
