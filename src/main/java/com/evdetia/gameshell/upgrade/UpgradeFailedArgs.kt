/*
 * Describes why an upgrade failed: one of four reasons plus an optional exception.
 */
package com.evdetia.gameshell.upgrade

class UpgradeFailedArgs(val reason: FailedReason, val exception: Exception? = null) {
    enum class FailedReason {
        HttpFailed,
        DownloadFailed,
        UnzipFailed,
        UpdateFailed
    }

    /**
     * Prints, for example, "upgrade failed: HttpFailed"; the exception's text is appended in
     * parentheses when one is present.
     */
    override fun toString() = "upgrade failed: $reason${exception?.let { " ($it)" } ?: ""}"

    companion object {
        fun create(reason: FailedReason, exception: Exception? = null) = UpgradeFailedArgs(reason, exception)
    }
}
