/*
 * Asks for a new nickname. The entered text is trimmed; if it is empty, a toast is shown and the
 * dialog stays open. Otherwise the text is passed to the callback and the dialog closes. Cancel
 * closes the dialog without calling back.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talviren.commonlib.kotlin.toast
import com.talviren.ttzc.R
import kotlinx.android.synthetic.main.dialog_update_nick.*

/**
 *  修改昵称弹窗
 */
class DialogOfUpdateNick : DialogFragment() {
    companion object {
        fun newInstance(callBack: ClickXiuGaiCallBack): DialogOfUpdateNick {
            val dialogOfUpdateNick = DialogOfUpdateNick()
            dialogOfUpdateNick.callBack = callBack
            return dialogOfUpdateNick
        }
    }

    /**
     * 点击确定后回传新昵称
     */
    interface ClickXiuGaiCallBack {
        fun clickCallBack(nickName: String)
    }

    private var callBack: ClickXiuGaiCallBack? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_update_nick, container, false)
    }

    // The synthetic view properties resolve through the fragment's created view, so listeners are
    // attached here rather than in onCreateView.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSure.setOnClickListener {
            // Example: "  Tom " becomes "Tom", and input made only of spaces becomes empty.
            val nickName = etNick.text.toString().trim()
            // 昵称不能为空：首页会取昵称的第一个字显示
            if (nickName.isEmpty()) {
                toast("昵称不能为空")
                return@setOnClickListener
            }
            // With no callback, as after the system recreates the fragment, the name is dropped
            // and the dialog still closes.
            callBack?.clickCallBack(nickName)
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
    }
}
