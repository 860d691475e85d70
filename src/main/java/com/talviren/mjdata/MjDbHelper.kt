/*
 * Creates the four-table SQLite database and gives the DAO classes generic query, insert, update
 * and delete calls. Each call opens the database, runs one statement and closes it with use, so no
 * connection or cursor outlives the call. Callers pass selection text with ? placeholders and a
 * separate argument array. query converts each row through a read function while the cursor is
 * still open. The Cursor extensions at the end look columns up by name for those read functions.
 */
package com.talviren.mjdata

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 本地数据库 mj_data.db：用户、浏览历史、收藏、评论四张表。
 * 每次操作打开数据库，用完即关，值都作为参数传入。
 */
class MjDbHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        const val DB_NAME = "mj_data.db"
        const val DB_VERSION = 1
        const val T_USER = "user_from"
        const val T_HISTRY = "scan_histry"
        const val T_SHOU_CANG = "shou_cang"
        const val T_COMMENT = "comment_from"
    }

    /**
     * Runs only when the database file does not exist yet; with DB_VERSION at 1 and onUpgrade
     * empty, changes here reach only fresh installs.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT never reuses ids, so _id grows with insert order and "_id DESC" lists the
        // newest rows first.
        db.execSQL("CREATE TABLE $T_USER (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " userName TEXT, password TEXT, nickName TEXT, headerImgPath TEXT)")
        db.execSQL("CREATE TABLE $T_HISTRY (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " uid TEXT, title TEXT, navImg TEXT, contentType INTEGER, readTime INTEGER)")
        db.execSQL("CREATE TABLE $T_SHOU_CANG (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " uid TEXT, title TEXT, navImg TEXT, contentType INTEGER)")
        db.execSQL("CREATE TABLE $T_COMMENT (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " uid TEXT, content TEXT, time TEXT, agree INTEGER, isZan INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //只有第一版，无需升级
    }

    /**
     * 查询 table 中符合 where 的行，每行由 read 转成对象
     */
    fun <T> query(table: String, where: String?, args: Array<String>?, orderBy: String?, read: (Cursor) -> T): List<T> =
            readableDatabase.use { db ->
                db.query(table, null, where, args, null, null, orderBy).use { c ->
                    val list = mutableListOf<T>()
                    // read must copy values out, because the cursor is closed once the list is
                    // returned; no matching rows gives an empty list.
                    while (c.moveToNext()) list.add(read(c))
                    list
                }
            }

    /** 返回新行的 id，失败为 -1 */
    fun insert(table: String, values: ContentValues): Long =
            writableDatabase.use { it.insert(table, null, values) }

    /** 返回更新的行数 */
    fun update(table: String, values: ContentValues, where: String, args: Array<String>): Int =
            writableDatabase.use { it.update(table, values, where, args) }

    /** 返回删除的行数，where 为 null 时删除全部 */
    fun delete(table: String, where: String?, args: Array<String>?): Int =
            writableDatabase.use { it.delete(table, where, args) }
}

/** 按列名读取，NULL 读作 null */
internal fun Cursor.str(col: String): String? = getString(getColumnIndexOrThrow(col))

/**
 * getColumnIndexOrThrow throws IllegalArgumentException for a column name the row lacks; this
 * holds for str, int and long alike.
 */
internal fun Cursor.int(col: String): Int = getInt(getColumnIndexOrThrow(col))

internal fun Cursor.long(col: String): Long = getLong(getColumnIndexOrThrow(col))
