/*
 * Answers bridge send requests by invoke name: the device name, whether this is the first launch,
 * copying text to the clipboard, and showing the privacy dialog. Each handler returns a
 * BridgeResult directly, and unknown names go to the base client. The clipboard and privacy
 * handlers need the current activity from getActivity and return an error result when it is
 * missing.
 */
package app.system

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.cache.storage.CacheKeys
import app.cache.storage.CacheStorage
import app.privacy.dialog.PrivacyDialog
import app.privacy.page.ProtocolPage
import com.alibaba.fastjson.JSON
import com.evdetia.gameshell.ui.privacy.PrivacyDialogStyle
import e.a.a.g.bridge.BridgeMessage
import app.shell.core.bridge.client.BaseBridgeClient
import app.shell.core.bridge.client.BridgeResult

class SystemApiContext : BaseBridgeClient() {
    private fun getDeviceName(): BridgeResult {
        // For example, brand "acme" and model "X1" give "acme X1".
        val deviceName = Build.BRAND + " " + Build.MODEL;
        return BridgeResult.success(deviceName)
    }

    private fun isInstallNew(request: BridgeMessage): BridgeResult {
        val launchCount = CacheStorage.getInt(CacheKeys.LAUNCH_COUNT, 0)
        // Only a stored count of exactly 1 reads as a new install; 0 (no stored value) and 2 or
        // more give false.
        return BridgeResult.success(launchCount == 1)
    }

    private fun setClipboard(request: BridgeMessage): BridgeResult {
        try{
            val requestParameter = request.parameters
            if (requestParameter.isEmpty()) return BridgeResult.error("empty context!")
            // Parameters must be a JSON object with a non-empty "content" string, for example
            // {"content":"abc"}.
            val data = JSON.parseObject(requestParameter)
                ?: return BridgeResult.error("parse params fail! param=>[${requestParameter}]")
            val content = data.getString("content")
            if (content.isEmpty())
                return BridgeResult.error("invalid content param! param=>[${requestParameter}]")
            val activity = getActivity() ?: return BridgeResult.error("activity cannot be null")
            val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("text", content)
            clipboardManager.setPrimaryClip(clipData)
            return BridgeResult.success(true)
        } catch (e: Exception) {
            // Parse failures and clipboard errors end up here and return fail rather than error.
            Log.e("BaseResponseClient", "setClipboard: ", e)
            return BridgeResult.fail(e.message ?: "set clipboard error!")
        }
    }

    private fun showPrivacy(request: BridgeMessage): BridgeResult {
        val activity = getActivity()
            ?: return BridgeResult.error("invalid activity")
        // The dialog is shown through a support fragment manager, so activities that are not
        // FragmentActivity are refused.
        if (activity !is FragmentActivity)
            return BridgeResult.error("activity is not fragment")
        val dialog = PrivacyDialog(PrivacyDialogStyle.Confirm)
        val page = ProtocolPage()
        dialog.show(page, activity.supportFragmentManager)
        return BridgeResult.success(true)
    }

    override fun handleSendRequest(request: BridgeMessage): BridgeResult {
        return when(request.invokeName){
            "isInstallNew" -> isInstallNew(request)
            "getDeviceName" -> getDeviceName()
            "setClipboard" -> setClipboard(request)
            "showPrivacy" -> showPrivacy(request)
            else -> super.handleSendRequest(request)
        }
    }
}
