/*
 * Completes one posted action, carrying either success data or an error payload.
 */
package app.bridge.advertise.base

interface AdvertiseListener {
    fun onSuccess(data: Any? = null)
    fun onError(data: Any? = null)
}
