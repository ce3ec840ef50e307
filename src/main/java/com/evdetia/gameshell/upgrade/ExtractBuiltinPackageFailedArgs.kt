/*
 * Describes why the built-in package failed to extract: a reason and an optional exception.
 */
package com.evdetia.gameshell.upgrade

class ExtractBuiltinPackageFailedArgs(val reason: FailedReason, val exception: Exception? = null) {
    enum class FailedReason {
        BadConfig,
        UnzipFailed,
        UpdateFailed,
        Exception
    }

    /**
     * Prints, for example, "extract builtin package failed: UnzipFailed (java.io.IOException)";
     * the parenthesised part is omitted when there is no exception.
     */
    override fun toString() = "extract builtin package failed: $reason${exception?.let { " ($it)" } ?: ""}"

    companion object {
        fun create(reason: FailedReason, exception: Exception? = null) = ExtractBuiltinPackageFailedArgs(reason, exception)
    }
}
