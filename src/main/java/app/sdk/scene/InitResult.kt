/*
 * Holds the outcome of one scene's initialization: pending, or finished with success or failure
 * plus a message and an optional exception. The factories build finished or pending results, and
 * fail/succeed complete an existing result in place.
 */
package app.sdk.scene

import com.evdetia.gameshell.sdk.InitializeState

class InitResult(state: InitializeState) {
    var state: InitializeState = state;
    private var success: Boolean = false;
    var message: String = ""
        private set
    var exception: Exception? = null
        private set

    companion object Factory {
        fun pending(): InitResult {
            return InitResult(InitializeState.Pending);
        }
        fun of(success: Boolean, message: String = ""): InitResult {
            val result = InitResult(InitializeState.Finished);
            result.success = success;
            result.message = message;
            return result;
        }
        fun succeeded(message: String = ""): InitResult {
            return of(true, message);
        }
        fun failed(message: String): InitResult {
            return of(false, message);
        }

        fun fromException(exception: Exception, message: String = ""): InitResult {
            val result = InitResult(InitializeState.Finished);
            result.success = false;
            result.exception = exception;
            result.message = message;
            return result;
        }
    }

    val isFinished: Boolean
        get() = state == InitializeState.Finished;
    /**
     * Success is read only once finished, so a pending result is never succeeded.
     */
    val isSucceeded: Boolean
        get() = isFinished && success;
    val isPending: Boolean
        get() = state == InitializeState.Pending;
    /**
     * Pending counts as resolved, and only a finished failure is false. For example, failed("x")
     * gives Finished with success false, so isResolved is false.
     */
    val isResolved: Boolean
        get() = isPending || isSucceeded;

    /**
     * Completes in place and keeps any exception already set.
     */
    fun fail(message: String) {
        state = InitializeState.Finished;
        success = false;
        this.message = message;
    }
    fun succeed(message: String = "") {
        state = InitializeState.Finished;
        success = true;
        this.message = message;
    }
}
