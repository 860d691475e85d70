/*
 * Finds users by account name and inserts new ones through MjDbHelper. The password column stores
 * whatever UserFrom.password holds, because no hashing happens here. userName has no unique
 * constraint, and an unknown name gives an empty list.
 */
package com.talviren.mjdata

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.talviren.ttzc.entity.toggle.UserFrom

/**
 * 用户表：按账号查询、注册插入
 */
class UserFromDaoUtils(context: Context) {

    private val db = MjDbHelper(context)

    /** 按账号查询用户 */
    fun queryUserByQueryBuilder(userName: String): List<UserFrom> =
            db.query(MjDbHelper.T_USER, "userName = ?", arrayOf(userName), null, ::read)

    /** 插入用户，成功返回 true */
    fun insertUser(user: UserFrom): Boolean =
            db.insert(MjDbHelper.T_USER, values(user)) != -1L

    private fun values(user: UserFrom) = ContentValues().apply {
        put("userName", user.userName)
        put("password", user.password)
        put("nickName", user.nickName)
        put("headerImgPath", user.headerImgPath)
    }

    private fun read(c: Cursor) = UserFrom().apply {
        // NULL text columns read back as empty strings, since UserFrom's fields are non-null.
        userName = c.str("userName").orEmpty()
        password = c.str("password").orEmpty()
        nickName = c.str("nickName").orEmpty()
        headerImgPath = c.str("headerImgPath").orEmpty()
    }
}
