/*
 * One comment row; id stays null until CommentFromDaoUtils.insertComment sets it.
 */
package com.talviren.ttzc.entity.toggle

/**
 * 本地评论，uid 为所评论新闻的 uid
 */
class CommentFromBean {
    var id: Long? = null //数据库行 id，插入后才有，点赞时按它更新
    var uid: String = ""
    var content: String = ""
    var time: String = "" //时间戳（毫秒）的字符串
    var agree: Int = 0 //点赞数
    var isZan: Boolean = false //当前是否已点赞
}
