package com.talviren.ttzc.entity.toggle

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 一个 tab 下的一页内容，由 Gson 从 getContents 的返回填充
 */
class ShiJieContentBean(val data: List<DataBean>?) {

    /**
     * 一条新闻，referId 是分页标记：下一页从它之后开始
     */
    class DataBean(
        val uid: String,
        val title: String,
        val contentType: Int, //1 单图，2 多图，3 视频
        val struTitle: String?,
        val timeTransfer: String?,
        val commentCnt: Int,
        val navImg: String?,
        val imgurls: List<String>?,
        val referId: String
    ) : MultiItemEntity {
        //条目类型即内容类型
        override fun getItemType(): Int = contentType
    }
}
