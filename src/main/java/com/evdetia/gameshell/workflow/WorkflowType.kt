package com.evdetia.gameshell.workflow

enum class WorkflowType(val type: String) {
    /** loads the request's "url" */
    Url("url"),
    /** loads the current game package */
    Resource("resource")
}
