package com.evdetia.gameshell.ui.privacy

enum class PrivacyDialogStyle {
    /** agree and cancel buttons */
    AgreeCancel,
    /** one confirm button */
    Confirm
}
