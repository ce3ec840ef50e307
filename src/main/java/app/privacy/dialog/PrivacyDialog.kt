/*
 * Shows a PrivacyPage inside an AlertDialog. The dialog's layout holds a title, a content text
 * that responds to link taps, and one of two button bars, picked by PrivacyDialogStyle. Callers
 * hand over the page through show(page, fragmentManager). onCreate closes any instance that has no
 * page, onCreateDialog builds the view, and onActivityCreated styles the window. Each button click
 * dismisses the dialog and then forwards to the page's onAgree or onCancel.
 */
package app.privacy.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.privacy.page.PrivacyPage
import com.evdetia.gameshell.ui.privacy.PrivacyDialogStyle
import com.xqqs.gzyr.wwz.R

/**
 * 隐私弹窗，标题、内容和按钮回调由 [PrivacyPage] 提供
 */
class PrivacyDialog : DialogFragment {

    private val style: PrivacyDialogStyle

    /**
     * Set only by show(page, fragmentManager), so it stays null when the fragment is rebuilt by
     * the system or shown through the inherited DialogFragment.show.
     */
    private var page: PrivacyPage? = null

    constructor(style: PrivacyDialogStyle) {
        this.style = style
    }

    /**
     * The system re-creates a shown dialog through this constructor (a rotation, a process
     * restart); the page is not kept, so that dialog closes itself without showing.
     */
    constructor() : this(PrivacyDialogStyle.Confirm)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With showsDialog false, DialogFragment builds no dialog, so createView never runs
        // without a page; state-loss dismissal removes the fragment even after state was saved.
        if (page == null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("activity cannot be null!")
        return AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(createView())
                .create() ?: throw IllegalStateException("activity cannot be null!")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 此时 dialog 已创建，进行下列 window 相关设置
        applyWindowStyle()
    }

    /**
     * Runs after the dialog exists. The transparent background lets the inflated layout draw its
     * own frame, and flags is assigned rather than combined, so FLAG_DIM_BEHIND becomes the only
     * window flag.
     */
    private fun applyWindowStyle() {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // 设置背景暗度（0.0f完全透明，1.0f完全不透明)
            params.dimAmount = 0.5f
            attributes = params
        }
    }

    /**
     * The page must be stored before show, because onCreate checks it; calling the inherited show
     * directly leaves page null and the dialog closes at once.
     */
    fun show(page: PrivacyPage, fragmentManager: FragmentManager) {
        this.page = page
        show(fragmentManager, TAG)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun createView(): View {
        val activity = requireActivity()
        val layoutInflater = activity.layoutInflater
        val view = layoutInflater.inflate(R.layout.privacy_dialog, null)
        try {
            // attach comes first because the page's getTitle and getContent read resources and
            // assets through the activity stored here.
            page?.attach(requireActivity(), view)
            when (style) {
                PrivacyDialogStyle.AgreeCancel -> {
                    view.findViewById<View>(R.id.bottomConfirmed)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
                        dismiss()
                        page?.onCancel()
                    }
                    view.findViewById<TextView>(R.id.tvAgree)?.setOnClickListener {
                        dismiss()
                        page?.onAgree()
                    }
                }
                PrivacyDialogStyle.Confirm -> {
                    view.findViewById<View>(R.id.bottomAgreeCancel)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.tvConfirmed)?.setOnClickListener {
                        dismiss()
                        page?.onAgree()
                    }
                }
                else -> {
                }
            }
            view.findViewById<TextView>(R.id.titleTextView)?.text = page?.getTitle() ?: ""
            view.findViewById<TextView>(R.id.contentTextView)?.apply {
                setText(page?.getContent(), TextView.BufferType.SPANNABLE)
                // The ClickableSpans made by HtmlPage only receive taps with LinkMovementMethod
                // set.
                movementMethod = LinkMovementMethod.getInstance()
            }
        } catch (e: Exception) {
            // A failure while filling the view is only logged; the partly filled view is still
            // returned and the dialog still opens.
            Log.e(TAG, "initializeDialog: page=>[${page}]", e)
        }
        return view
    }

    companion object {
        const val TAG = "PrivacyDialog"
    }
}
