/*
 * Maps CommentFromBean to and from the comment table through MjDbHelper: values turns a bean into
 * column values for insert and update, and read turns a cursor row back into a bean. A comment
 * gets its row id only from insertComment, and updateComment needs that id. A bean must therefore
 * be inserted before its like state can be saved.
 */
package com.talviren.mjdata

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.talviren.ttzc.entity.toggle.CommentFromBean

/**
 * 评论表，按新闻 uid 存取，点赞后按行 id 更新
 */
class CommentFromDaoUtils(context: Context) {

    private val db = MjDbHelper(context)

    /** 某条新闻的评论，最新的在前 */
    fun queryCommentByQueryBuilder(uid: String): List<CommentFromBean> =
            db.query(MjDbHelper.T_COMMENT, "uid = ?", arrayOf(uid), "_id DESC", ::read)

    /** 插入评论并把行 id 记到 bean 上，成功返回 true */
    fun insertComment(bean: CommentFromBean): Boolean {
        val id = db.insert(MjDbHelper.T_COMMENT, values(bean))
        // -1 means the insert failed; the bean then keeps a null id.
        if (id == -1L) return false
        bean.id = id
        return true
    }

    /** 按行 id 更新（点赞状态和点赞数）；还没存入的评论没有 id，不更新 */
    fun updateComment(bean: CommentFromBean) {
        val id = bean.id ?: return
        // All five columns are rewritten, not just the like fields, from the bean's current
        // values.
        db.update(MjDbHelper.T_COMMENT, values(bean), "_id = ?", arrayOf(id.toString()))
    }

    private fun values(bean: CommentFromBean) = ContentValues().apply {
        put("uid", bean.uid)
        put("content", bean.content)
        put("time", bean.time)
        put("agree", bean.agree)
        put("isZan", if (bean.isZan) 1 else 0)
    }

    private fun read(c: Cursor) = CommentFromBean().apply {
        id = c.long("_id")
        // NULL text columns become empty strings, because the bean's fields are non-null.
        uid = c.str("uid").orEmpty()
        content = c.str("content").orEmpty()
        time = c.str("time").orEmpty()
        agree = c.int("agree")
        isZan = c.int("isZan") != 0
    }
}
