/*
 * Mutable record matching the favorites table's columns, with empty defaults.
 */
package com.talviren.ttzc.entity.toggle

/**
 * 收藏的新闻
 */
class ShouCangFrom {
    var uid: String = ""
    var title: String = ""
    var navImg: String? = null //封面图，可能没有
    var contentType: Int = 0 //3 为视频
}
