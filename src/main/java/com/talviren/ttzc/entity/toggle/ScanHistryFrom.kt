/*
 * Mutable record matching the history table's columns, with empty and zero defaults.
 */
package com.talviren.ttzc.entity.toggle

/**
 * 浏览历史，一条新闻（uid）只存一条，readTime 为最后阅读的时间戳（毫秒）
 */
class ScanHistryFrom {
    var uid: String = ""
    var title: String = ""
    var navImg: String? = null //封面图，可能没有
    var contentType: Int = 0 //3 为视频
    var readTime: Long = 0L
}
