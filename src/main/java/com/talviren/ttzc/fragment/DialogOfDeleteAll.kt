/*
 * A confirm dialog whose title and message travel in the arguments Bundle, while the confirm
 * callback is kept in a plain field. Cancel dismisses it. Confirm only calls the callback, so the
 * caller closes the dialog when its work is done.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talviren.ttzc.R

/**
 * 清空确认弹窗：点“确定”只回调，是否关闭由调用方决定；点“取消”关闭
 */
class DialogOfDeleteAll : DialogFragment() {

    companion object {
        fun newInstance(callBack: ClickQueDingCallBack, title: String, message: String): DialogOfDeleteAll {
            val dialog = DialogOfDeleteAll()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("message", message)
            dialog.arguments = bundle
            // The callback is not in the Bundle, so a fragment the system recreates has none, and
            // Confirm then does nothing.
            dialog.callBack = callBack
            return dialog
        }
    }

    /**
     * 点击确定的回调
     */
    interface ClickQueDingCallBack {
        fun clickCallBack()
    }

    private var callBack: ClickQueDingCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the dialog is built, so the dialog has no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_delete_all, container, false)
        // Missing arguments give null text, which shows as empty.
        view.findViewById<TextView>(R.id.tvDialogTitle).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.tvDialogMessage).text = arguments?.getString("message")
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { callBack?.clickCallBack() }
        return view
    }
}
