/*
 * Measures and empties the app's internal and external cache directories. Both operations walk the
 * tree recursively through listFiles. The external directory is skipped when externalCacheDir is
 * null.
 */
package com.talviren.ttzc.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 *  缓存管理类（内部缓存 + 外部缓存）
 */
object DataCleanManager {

    /**
     * 获取缓存大小，如 "0K"、"1.5K"、"1.5M"、"2.3G"
     */
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        val externalCacheDir = context.externalCacheDir
        if (externalCacheDir != null) {
            cacheSize += getFolderSize(externalCacheDir)
        }
        return getFormatSize(cacheSize)
    }

    /**
     * 清除缓存（只删除文件夹里的内容，文件夹本身保留）
     */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        val externalCacheDir = context.externalCacheDir
        if (externalCacheDir != null) {
            deleteContents(externalCacheDir)
        }
    }

    // 文件夹下所有文件的大小（字节）
    private fun getFolderSize(file: File): Long {
        if (file.isFile) {
            return file.length()
        }
        var size = 0L
        // listFiles returns null for a missing or unreadable directory, which adds nothing to the
        // total.
        file.listFiles()?.forEach {
            size += getFolderSize(it)
        }
        return size
    }

    private fun deleteContents(dir: File) {
        dir.listFiles()?.forEach {
            if (it.isDirectory) {
                // Children are deleted first because File.delete fails on a non-empty directory.
                deleteContents(it)
            }
            // A failed delete is ignored, and the directory passed in at the top level is never
            // deleted.
            it.delete()
        }
    }

    // 字节数转为 K/M/G，最多保留一位小数
    private fun getFormatSize(size: Long): String {
        // Examples: 1536 bytes gives 1.5 and "1.5K"; 2,000,000 bytes gives 1953.1 K, then 1.907 M,
        // shown as "1.9M".
        val kiloByte = size / 1024.0
        if (kiloByte < 1024) {
            return toText(kiloByte) + "K"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1024) {
            return toText(megaByte) + "M"
        }
        val gigaByte = megaByte / 1024
        return toText(gigaByte) + "G"
    }

    private fun toText(value: Double): String {
        // Rounds half up to one decimal, then drops a lone zero decimal: 1024 bytes gives 1.0,
        // shown as "1K".
        return BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
