/*
 * Answers whether a network is connected, using CommonLib.context, which must already be set.
 */
package com.talviren.commonlib.utils

import android.content.Context
import android.net.ConnectivityManager
import com.talviren.commonlib.base.CommonLib

/**
 * 网络状态工具
 */
object NetworkUtils {

    /**
     * 当前是否有已连接的网络
     */
    fun isConnected(): Boolean {
        val cm = CommonLib.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, and that yields false.
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }
}
