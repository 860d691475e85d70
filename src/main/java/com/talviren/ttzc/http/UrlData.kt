/*
 * Builds the content-service URLs by plain string concatenation, with no encoding of the passed
 * values.
 */
package com.talviren.ttzc.http

import android.text.TextUtils

object UrlData {

    const val CONTENT_TYPE_1 = 1
    const val CONTENT_TYPE_2 = 2
    const val CONTENT_TYPE_3 = 3

    /**
     * 世界内容下的分类 tabs
     */
    fun getShiJieTabsUrl(parmers:String)=
            "http://content.example/cpnsp/ws/es/getStruContents/"+parmers

    /**
     * 根据 tabUid 获取分类内容，referId 为空时不拼接 referId 参数
     */
    fun getShiJieContentUrl(tabUid:String,referId:String):String{
        val timeStamp=System.currentTimeMillis()
        // An empty referId leaves a trailing &; for example, tabUid a1 gives
        // getContents/a1?rand=<millis>&.
        return if (TextUtils.isEmpty(referId)){
            "http://content.example/cpnsp/ws/es/getContents/$tabUid?rand=$timeStamp&"
        }else{
            "http://content.example/cpnsp/ws/es/getContents/$tabUid?rand=$timeStamp&referId=$referId"
        }
    }

    fun getShiJieNewsDetailsUrl(uid:String)=
            "http://content.example/cpnsp/ws/es/getContent/$uid"

    /**
     * 世界内容 相关视频
     */
    fun getShiPinUrl(mediaUrl:String):String{
        // mediaUrl is appended directly to the host, so it needs its own leading slash, e.g.
        // /v/1.mp4.
        return "http://content.example"+mediaUrl
    }
}
