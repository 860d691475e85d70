/*
 * Returns the external storage root path and copies files with streams.
 */
package com.talviren.ttzc.utils

import android.os.Environment
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 *  文件工具类
 */
object FileUtil {

    /**
     * 外部存储（SD卡）根目录路径
     */
    fun getSDPath(): String {
        return Environment.getExternalStorageDirectory().absolutePath
    }

    /**
     * 复制文件，成功返回 true，读写出错返回 false
     */
    fun copyFile(from: String, to: String): Boolean {
        // FileOutputStream truncates an existing target. A missing source raises
        // FileNotFoundException, an IOException, so the method returns false. use closes both
        // streams.
        return try {
            FileInputStream(from).use { input ->
                FileOutputStream(to).use { output ->
                    input.copyTo(output)
                }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
