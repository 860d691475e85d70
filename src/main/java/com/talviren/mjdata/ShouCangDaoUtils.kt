/*
 * Stores ShouCangFrom favorites through MjDbHelper, keyed by news uid. A news item counts as
 * collected when queryShouCangByQueryBuilder returns a non-empty list, and deleteShouCang removes
 * every row with that uid. queryAllShouCang orders by _id descending, so the latest insert comes
 * first.
 */
package com.talviren.mjdata

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.talviren.ttzc.entity.toggle.ShouCangFrom

/**
 * 收藏表
 */
class ShouCangDaoUtils(context: Context) {

    private val db = MjDbHelper(context)

    /** 按新闻 uid 查询收藏 */
    fun queryShouCangByQueryBuilder(uid: String): List<ShouCangFrom> =
            db.query(MjDbHelper.T_SHOU_CANG, "uid = ?", arrayOf(uid), null, ::read)

    /** 插入收藏，成功返回 true */
    fun insertShouCang(shouCang: ShouCangFrom): Boolean =
            db.insert(MjDbHelper.T_SHOU_CANG, values(shouCang)) != -1L

    /** 按 uid 删除，删到了返回 true */
    fun deleteShouCang(shouCang: ShouCangFrom): Boolean =
            db.delete(MjDbHelper.T_SHOU_CANG, "uid = ?", arrayOf(shouCang.uid)) > 0

    /** 全部收藏，最新的在前 */
    fun queryAllShouCang(): List<ShouCangFrom> =
            db.query(MjDbHelper.T_SHOU_CANG, null, null, "_id DESC", ::read)

    /** 清空收藏 */
    fun deleteAll(): Boolean {
        // Always true, even when the table was already empty.
        db.delete(MjDbHelper.T_SHOU_CANG, null, null)
        return true
    }

    private fun values(shouCang: ShouCangFrom) = ContentValues().apply {
        put("uid", shouCang.uid)
        put("title", shouCang.title)
        // A null navImg is stored as NULL and read back as null.
        put("navImg", shouCang.navImg)
        put("contentType", shouCang.contentType)
    }

    private fun read(c: Cursor) = ShouCangFrom().apply {
        uid = c.str("uid").orEmpty()
        title = c.str("title").orEmpty()
        navImg = c.str("navImg")
        contentType = c.int("contentType")
    }
}
