/*
 * Shows a confirm-style privacy dialog through the support fragment manager of the given page's
 * activity; nothing is shown when that activity is null.
 */
package app.page.dialog

import androidx.fragment.app.FragmentManager
import app.privacy.dialog.PrivacyDialog
import app.privacy.page.PrivacyPage
import com.evdetia.gameshell.ui.privacy.PrivacyDialogStyle

class ConfirmPageDialogHandler : PageDialogHandler() {
    lateinit var page: PrivacyPage
    override fun show(pageFrom: PrivacyPage) {
        val activity = pageFrom.getActivity()
        if (activity != null) {
            PrivacyDialog(PrivacyDialogStyle.Confirm).also {
                val fragmentManager: FragmentManager = activity.supportFragmentManager
                // The page field is shown, not pageFrom, so page must be assigned before show or
                // the lateinit read throws.
                it.show(page, fragmentManager)
            }
        }
    }
}
