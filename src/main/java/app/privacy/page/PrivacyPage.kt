/*
 * Defines what PrivacyDialog needs from a page. attach receives the activity and the inflated view
 * before getTitle and getContent are called, and onAgree or onCancel runs after a button dismisses
 * the dialog.
 */
package app.privacy.page

import android.text.SpannableStringBuilder
import android.view.View
import androidx.fragment.app.FragmentActivity

interface PrivacyPage {

    /**
     * 点击同意按钮后的回调
     */
    fun onAgree()

    /**
     * 点击取消按钮后的回调
     */
    fun onCancel()

    /**
     * 获取显示的标题
     */
    fun getTitle(): String

    /**
     * 获取显示的内容
     */
    fun getContent(): SpannableStringBuilder

    fun getActivity(): FragmentActivity?

    fun attach(activity: FragmentActivity, view: View)

}
