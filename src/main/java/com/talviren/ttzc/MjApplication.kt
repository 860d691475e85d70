/*
 * Sets CommonLib.context to the Application at startup, before any toast or network check.
 */
package com.talviren.ttzc

import android.app.Application
import com.talviren.commonlib.base.CommonLib

/**
 * 应用入口：初始化公共库
 */
class MjApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        CommonLib.context = this
    }
}
