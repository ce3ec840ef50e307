/*
 * Serves the bridge actions save, load and delete. Each request's parameters are parsed into
 * LocalStorageParams, and the key, plus the value for save, are passed to the injected
 * LocalStorage. handleSendRequest picks the action by its name and hands any other action to the
 * base client. Every path returns a BridgeResult and turns exceptions into error results instead
 * of throwing.
 */
package e.a.a.g.g.localstorage

import android.util.Log
import com.alibaba.fastjson.JSON
import e.a.a.g.bridge.BridgeMessage
import app.shell.core.bridge.client.BaseBridgeClient
import app.shell.core.bridge.client.BridgeResult

open class LocalStorageHandler(private val localStorage: LocalStorage) : BaseBridgeClient() {

    companion object {
        const val TAG = "LocalStorageContext"
    }

    /**
     * Calls localStorage.init with the current activity on every check. A null activity or a
     * failed init marks the handler as unavailable.
     */
    override fun isAvailable(): Boolean {
        if (!super.isAvailable()) {
            return false
        }
        val context = getActivity() ?: return false

        if (!localStorage.init(context)) {
            return false
        }

        return true
    }

    /**
     * Other actions never read param, so their parameters are not parsed here. Exceptions thrown
     * by the base client's handling also land in the catch.
     */
    override fun handleSendRequest(request: BridgeMessage): BridgeResult {
        return try {
            // Parsed when save, load or delete reads them; malformed parameters then throw and end
            // in the catch below as an error result, never propagating.
            val param: LocalStorageParams by lazy { JSON.parseObject(request.parameters, LocalStorageParams::class.java) }
            when (request.invokeName) {
                "save" -> saveData(param)
                "load" -> loadData(param)
                "delete" -> deleteData(param)
                else -> super.handleSendRequest(request)
            }
        } catch (e: Exception) {
            Log.i(TAG, "handleSendRequest: action=>[${request.invokeName}], params=>[${request.parameters}]", e)
            BridgeResult.error(e.message ?: "handle send request error")
        }
    }

    private fun saveData(params: LocalStorageParams): BridgeResult {
        return try {
            BridgeResult.success(
                localStorage.save(
                    params.key,
                    params.value!!
                )
            )
        } catch (e: Exception) {
            Log.e(TAG, "onSave: exception! key=>[${params.key}]", e)
            BridgeResult.error(e.message ?: "save error")
        }
    }

    private fun loadData(params: LocalStorageParams): BridgeResult {
        return try {
            BridgeResult.success(localStorage.load(params.key))
        } catch (e: Exception) {
            Log.e(TAG, "onLoad: exception! key=>[${params.key}]", e)
            BridgeResult.error(e.message ?: "load error")
        }
    }

    private fun deleteData(params: LocalStorageParams): BridgeResult {
        return try {
            BridgeResult.success(localStorage.delete(params.key))
        } catch (e: Exception) {
            Log.e(TAG, "onDelete: exception! key=>[${params.key}]", e)
            BridgeResult.error(e.message ?: "delete error")
        }
    }
}
