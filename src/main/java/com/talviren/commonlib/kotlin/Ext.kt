/*
 * Small helpers for toasts and logging built on CommonLib.context, which must be set before toast
 * is called. Both log functions pass the message through mark, which can prefix the current
 * thread's name.
 */
package com.talviren.commonlib.kotlin

import android.util.Log
import android.widget.Toast
import com.talviren.commonlib.base.CommonLib

/** 默认日志标签 */
private const val LOG_TAG = "CommonLib"

/**
 * 弹出短 Toast（用全局 Context，无需 Activity）
 */
fun toast(msg: String) {
    Toast.makeText(CommonLib.context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * 把字符串本身作为 Toast 弹出
 */
@JvmName("toastSelf")
fun String.toast() {
    // Without the JvmName above, this function and toast(String) would share one JVM signature and
    // clash.
    toast(this)
}

/**
 * verbose 日志，标签为 LOG_TAG
 * @param tag true 时在消息前加上当前线程名标记；false 时原样输出（如自己排版的日志框线）
 */
fun logv(msg: String, tag: Boolean = true) {
    Log.v(LOG_TAG, mark(msg, tag))
}

/**
 * error 日志，标签为 any 的类名
 * @param tag 同 logv
 */
fun loge(any: Any, msg: String, tag: Boolean = true) {
    Log.e(any.javaClass.simpleName, mark(msg, tag))
}

private fun mark(msg: String, tag: Boolean): String {
    // Example: on the main thread, mark("hi", true) gives "[main] hi".
    return if (tag) "[" + Thread.currentThread().name + "] " + msg else msg
}
