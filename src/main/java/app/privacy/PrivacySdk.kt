/*
 * Initializes the privacy step by showing a consent dialog on the host activity, unless a cached
 * flag records an earlier acceptance. The user's answer is written back to CacheStorage under the
 * same key. A refusal also fires an app-exit event. Initialization always returns a pending
 * result, whether or not a dialog was shown.
 */
package app.privacy

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.cache.CacheKeyBuilder
import app.cache.storage.CacheStorage
import app.config.params.ConfigReader
import app.config.params.Params
import app.privacy.dialog.PrivacyDialog
import app.privacy.page.ProtocolPage
import app.sdk.scene.ActivityRunSdk
import app.sdk.scene.InitResult
import com.evdetia.gameshell.ui.privacy.PrivacyDialogStyle
import com.evdetia.gameshell.utils.EventUtils

class PrivacySdk : ActivityRunSdk("Privacy") {
    override fun createInitResult(params: Params?): InitResult {
        // getActivity throws when no Activity is configured. A plain Activity that is not a
        // FragmentActivity gets no dialog and still returns pending.
        ConfigReader(params).getActivity().let { activity ->
            if (activity is FragmentActivity) {
                activity.supportFragmentManager.let { fragmentManager ->
                    showPrivacyDialog(fragmentManager)
                }
            }
        }
        return InitResult.Factory.pending()
    }

    private fun showPrivacyDialog(fragmentManager: FragmentManager) {
        CacheKeyBuilder.buildKey("privacyDialog", "show").let { key ->
            if (!CacheStorage.getBoolean(key, false)) {
                PrivacyDialog(PrivacyDialogStyle.AgreeCancel).apply {
                    show(ProtocolPage().apply {
                        setListener(PrivacyCallback(key))
                    }, fragmentManager)
                }
            }
        }
    }

    class PrivacyCallback(private val key: String) : ProtocolPage.Listener {
        override fun onResult(accepted: Boolean) {
            CacheStorage.putBoolean(key, accepted)
            if (!accepted) {
                EventUtils.triggerEvent("ApplicationEvents.exitApp")
            }
        }
    }
}
