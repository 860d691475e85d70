/*
 * A dialog whose whole content is an indeterminate ProgressBar.
 */
package com.talviren.commonlib.weight

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

/**
 * 全局加载框：只有一个转圈的进度条
 * @param cancelable 能否按返回键取消
 */
class GlobalProgressDialog(context: Context, cancelable: Boolean) : Dialog(context) {

    init {
        setCancelable(cancelable)
        // Only the back key can cancel, and only when cancelable is true; touching outside never
        // closes it.
        setCanceledOnTouchOutside(false)
        if (context is Activity) {
            // An owner Activity is recorded only when the context is an Activity.
            setOwnerActivity(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
    }
}
