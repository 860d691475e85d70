/*
 * Reads and writes ScanHistryFrom records in the history table through MjDbHelper. The table has
 * no unique constraint on uid, so one record per news item holds only when callers first call
 * queryHistryById and then choose updateHistry or insertHistry. Updates and deletes match on uid
 * and affect every row with that uid.
 */
package com.talviren.mjdata

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.talviren.ttzc.entity.toggle.ScanHistryFrom

/**
 * 浏览历史表，一条新闻（uid）一条记录
 */
class ScanHistryDaoUtils(context: Context) {

    private val db = MjDbHelper(context)

    /** 按 uid 查询，没有返回 null */
    fun queryHistryById(uid: String): ScanHistryFrom? =
            db.query(MjDbHelper.T_HISTRY, "uid = ?", arrayOf(uid), null, ::read).firstOrNull()

    /**
     * Inserts unconditionally; the row id or -1 from MjDbHelper.insert is discarded.
     */
    fun insertHistry(histry: ScanHistryFrom) {
        db.insert(MjDbHelper.T_HISTRY, values(histry))
    }

    /** 按 uid 更新标题、封面、类型和阅读时间 */
    fun updateHistry(histry: ScanHistryFrom) {
        // Rewrites every column, including uid, with the record's current values.
        db.update(MjDbHelper.T_HISTRY, values(histry), "uid = ?", arrayOf(histry.uid))
    }

    /** 全部浏览历史，按阅读时间倒序 */
    fun queryAllHistry(): List<ScanHistryFrom> =
            db.query(MjDbHelper.T_HISTRY, null, null, "readTime DESC", ::read)

    /** 按 uid 删除 */
    fun deleteHistry(histry: ScanHistryFrom) {
        db.delete(MjDbHelper.T_HISTRY, "uid = ?", arrayOf(histry.uid))
    }

    /** 清空浏览历史 */
    fun deleteAll(): Boolean {
        // Returns true regardless of how many rows were deleted, including none.
        db.delete(MjDbHelper.T_HISTRY, null, null)
        return true
    }

    private fun values(histry: ScanHistryFrom) = ContentValues().apply {
        put("uid", histry.uid)
        put("title", histry.title)
        put("navImg", histry.navImg)
        put("contentType", histry.contentType)
        put("readTime", histry.readTime)
    }

    private fun read(c: Cursor) = ScanHistryFrom().apply {
        uid = c.str("uid").orEmpty()
        title = c.str("title").orEmpty()
        // navImg stays null when the column is NULL, matching the nullable field.
        navImg = c.str("navImg")
        contentType = c.int("contentType")
        readTime = c.long("readTime")
    }
}
