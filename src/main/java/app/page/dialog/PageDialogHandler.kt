/*
 * Base type for handlers that show a dialog starting from a privacy page.
 */
package app.page.dialog

import app.privacy.page.PrivacyPage

abstract class PageDialogHandler {
    abstract fun show(pageFrom: PrivacyPage)
}
