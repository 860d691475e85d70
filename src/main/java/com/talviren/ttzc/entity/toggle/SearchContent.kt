package com.talviren.ttzc.entity.toggle

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 一页搜索结果，由 Gson 从 getSearchContents 的返回填充
 */
class SearchContent(val data: List<DataBean>?) {

    /**
     * 一条搜索结果，searchScrollId 是分页标记：加载更多时作为 referId 传回
     */
    class DataBean(
        val uid: String?,
        val title: String,
        val contentType: Int, //1 单图，2 多图，3 视频
        val source: String?,
        val publishTime: String?,
        val commentCnt: Int,
        val navImg: String?,
        val imgurls: List<String>?,
        val searchScrollId: String?
    ) : MultiItemEntity {
        //条目类型即内容类型
        override fun getItemType(): Int = contentType
    }
}
