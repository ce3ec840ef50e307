/*
 * Posts "reload" and "show" to subclass hooks. Other actions return false, so BaseAdvertise
 * answers them with an error.
 */
package app.bridge.advertise.base

import com.alibaba.fastjson.JSONObject

abstract class ReloadableAdvertise : BaseAdvertise() {
    override fun onPostAction(action: String, data: JSONObject?): Boolean {
        when (action) {
            "reload" -> reload()
            "show" -> show()
            else -> return false
        }
        return true
    }

    abstract fun show()
    abstract fun reload()
}
