/*
 * Holds the global Context that toast and NetworkUtils read; reading it before
 * MjApplication.onCreate assigns it throws.
 */
package com.talviren.commonlib.base

import android.content.Context

/**
 * 公共库入口：保存全局 Context（在 Application.onCreate 中设置）
 */
object CommonLib {
    lateinit var context: Context
}
