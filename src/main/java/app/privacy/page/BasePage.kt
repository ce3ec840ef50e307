/*
 * Keeps the activity and view passed to attach, both null until then. onAgree and onCancel have
 * empty defaults, so subclasses override only the callbacks they need.
 */
package app.privacy.page

import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * 保存 attach 时传入的 activity 和 view
 */
abstract class BasePage : PrivacyPage {

    fun getView(): View? {
        return view
    }

    private var activity: FragmentActivity? = null

    private var view: View? = null

    override fun getActivity(): FragmentActivity? = activity

    override fun attach(activity: FragmentActivity, view: View) {
        this.activity = activity
        this.view = view
    }

    override fun onAgree() {

    }

    override fun onCancel() {

    }
}
