/*
 * Mirrors the JSON of one article detail. data and content are nullable, so readers check both
 * before using fields. Gson fills values by reflection, so JSON that lacks a field can leave even
 * a non-null-typed property null.
 */
package com.talviren.ttzc.entity.toggle

/**
 * 一条新闻的详情，由 Gson 从 getContent 的返回填充
 */
class NewsDetails(val data: DataBean?) {

    class DataBean(val content: ContentBean?) {

        /**
         * content 为 html 正文；视频新闻（contentType 3）的 mediaUrl 为视频路径，mediaTime 为 时:分:秒 时长
         */
        class ContentBean(
            val uid: String,
            val title: String,
            val publishTime: String?,
            val content: String,
            val contentType: Int,
            val navImg: String?,
            val imgurls: List<String>?,
            val mediaUrl: String,
            val mediaTime: String?
        )
    }
}
