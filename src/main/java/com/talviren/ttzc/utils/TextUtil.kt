/*
 * Builds display text for articles: a one-line summary of title, time and comment count, and HTML
 * whose images are resized to fit the width.
 */
package com.talviren.ttzc.utils

import org.jsoup.Jsoup

object TextUtil{


    //拼接文章的时间数据

     fun getTimeInfo(struTitle:String?,timeTransfer:String?,commentCnt:Int):String{
        val sb=StringBuilder()

        // Null parts are printed as "null"; for example ("News", "2h", 5) gives "News 2h 5评".
        sb.append(struTitle).append(" ").append(timeTransfer).append(" ").append(commentCnt).append("评")



        return sb.toString()
    }

    //调整html中全部图片的宽高和样式，解析失败时返回原文
    fun getNewContent(htmltext: String): String {
        try {
            val doc = Jsoup.parse(htmltext)
            val elements = doc.getElementsByTag("img")
            for (element in elements!!) {
                element.attr("width", "100%").attr("height", "auto")
                element.attr("style", "")
            }

            // Jsoup returns a whole document, so a fragment comes back wrapped in html, head and
            // body tags.
            return doc.toString()
        } catch (e: Exception) {
            return htmltext
        }

    }



}
