/*
 * Generic response envelope: a numeric status code plus an optional typed payload.
 */
package app.upgrade

open class ApiResponse<T> {
    var code: Int = 0
    var data: T? = null
}
