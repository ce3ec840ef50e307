package app.workflow

import com.evdetia.gameshell.workflow.WorkflowType

/**
 * What the app starts: the workflow type and its parameters.
 */
class RequestBuilder(val type: WorkflowType) {
    private val params = HashMap<String, String>()

    fun params() = params
}
