/*
 * Returns an absolute cache directory path, preferring external storage.
 */
package com.talviren.commonlib.utils

import android.content.Context

/**
 * 文件路径工具
 */
object FileUtils {

    /**
     * 应用缓存目录（外部缓存目录，不可用时用内部缓存目录），清除应用缓存时一并清除
     */
    fun getExternalLogPath(context: Context): String {
        // externalCacheDir is null when external storage is unavailable, so the result is never
        // null.
        val dir = context.externalCacheDir ?: context.cacheDir
        return dir.absolutePath
    }
}
