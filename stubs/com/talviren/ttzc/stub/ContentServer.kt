/*
 * Stand-in for the content server at http://content.example/cpnsp/ws/es/ (category tabs, tab contents, news
 * details and search, and the pictures it names), which can't be reached here. A small local HTTP server that
 * answers every request from content.json and the request itself; every picture is the one placeholder
 * picture.png beside this file. Clients reach it through the JVM proxy setting
 * (http.proxyHost / http.proxyPort, see useAsProxy): the request line then carries the absolute URL and the
 * path is matched as usual.
 */
package com.talviren.ttzc.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * 内容服务：
 * - GET  getStruContents/{类名}                 -> 该类的 tabs
 * - GET  getContents/{tabUid}?referId=..        -> 该 tab 的新闻，每页 10 条，从 referId 那条之后开始
 * - GET  getContent/{uid}                       -> 一条新闻的详情
 * - POST getSearchContents（表单 searchText[, referId]）-> 标题含 searchText 的新闻，每页 10 条，从 searchScrollId 为 referId 的那条之后开始
 * - GET  /img/{uid}_{序号}.jpg                  -> picture.png（序号从 1 到该条的 imgs）
 * 其余路径，以及数据里没有的类名、tab、uid，返回 404。
 *
 * 列表和详情里的其余字段由条目推出：struTitle/source 为 tab 标题，timeTransfer 为 time 的 月-日 时:分，
 * 图片为 http://{Host}/img/{uid}_{序号}.jpg（多图新闻没有 navImg），referId 为 ref-{uid}，
 * searchScrollId 为 s-{uid}，视频的 mediaUrl 为 /media/{uid}.mp4。
 */
class ContentServer(dataFile: File = File(DEFAULT_DATA)) {

    companion object {
        const val DEFAULT_DATA = "stubs/com/talviren/ttzc/stub/content.json"
        private const val PICTURE = "stubs/com/talviren/ttzc/stub/picture.png"
        private const val BASE = "/cpnsp/ws/es/"
        private const val PAGE = 10
    }

    private val data: JsonObject = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject
    private val categories: JsonObject = data.getAsJsonObject("categories")
    private val items: List<JsonObject> = data.getAsJsonArray("items").map { it.asJsonObject }
    private val picture: ByteArray = File(PICTURE).readBytes()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val port: Int
        get() = server.address.port

    fun start(): ContentServer {
        server.createContext("/") { handle(it) }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    /**
     * 让本 JVM 的 http 请求都经由本服务
     */
    fun useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val method = exchange.requestMethod
            val host = exchange.requestHeaders.getFirst("Host") ?: "content.example"
            if (method == "GET" && isPicture(path)) {
                exchange.responseHeaders.set("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, picture.size.toLong())
                exchange.responseBody.write(picture)
                return
            }
            val answer: JsonElement? = when {
                method == "GET" && path.startsWith(BASE + "getStruContents/") ->
                    tabs(path.removePrefix(BASE + "getStruContents/"))
                method == "GET" && path.startsWith(BASE + "getContents/") ->
                    contents(path.removePrefix(BASE + "getContents/"), params(exchange.requestURI.rawQuery)["referId"], host)
                method == "GET" && path.startsWith(BASE + "getContent/") ->
                    details(path.removePrefix(BASE + "getContent/"), host)
                method == "POST" && path == BASE + "getSearchContents" -> {
                    val form = params(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                    search(form["searchText"] ?: "", form["referId"], host)
                }
                else -> null
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            val body = JsonObject()
            body.add("data", answer)
            val bytes = body.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    /** a=1&b=2 形式（查询串或 urlencoded 表单）解码成 map */
    private fun params(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split("&").filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore("=")
            val value = it.substringAfter("=", "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    private fun tabs(name: String): JsonElement? {
        val rootStrus = categories.getAsJsonArray(name) ?: return null
        val result = JsonObject()
        result.add("rootStrus", rootStrus)
        return result
    }

    private fun tabTitle(tabUid: String): String? {
        for ((_, tabs) in categories.entrySet()) {
            for (tab in tabs.asJsonArray) {
                val o = tab.asJsonObject
                if (o.get("uid").asString == tabUid) return o.get("title").asString
            }
        }
        return null
    }

    private fun contents(tabUid: String, referId: String?, host: String): JsonElement? {
        val struTitle = tabTitle(tabUid) ?: return null
        val page = pageAfter(items.filter { it.get("tab").asString == tabUid }, referId) { "ref-" + uid(it) }
        val result = JsonArray()
        for (item in page) {
            val o = listItem(item, host)
            o.addProperty("struTitle", struTitle)
            o.addProperty("timeTransfer", item.get("time").asString.substring(5))
            o.addProperty("referId", "ref-" + uid(item))
            result.add(o)
        }
        return result
    }

    private fun details(uid: String, host: String): JsonElement? {
        val item = items.firstOrNull { uid(it) == uid } ?: return null
        val title = item.get("title").asString
        val images = imgurls(item, host)
        val html = StringBuilder("<h3>").append(title).append("</h3><p>")
            .append(tabTitle(item.get("tab").asString)).append(" ").append(item.get("time").asString).append("</p>")
        for (img in images) {
            html.append("<p><img src=\"").append(img.asString).append("\" style=\"width:320px\"/></p>")
        }
        val isVideo = item.get("type").asInt == 3
        val content = JsonObject()
        content.addProperty("uid", uid)
        content.addProperty("title", title)
        content.addProperty("publishTime", item.get("time").asString)
        content.addProperty("content", html.toString())
        content.addProperty("contentType", item.get("type").asInt)
        content.addProperty("navImg", navImg(item, host))
        content.add("imgurls", images)
        // 非视频新闻没有媒体
        content.addProperty("mediaUrl", if (isVideo) "/media/$uid.mp4" else "")
        content.addProperty("mediaTime", if (isVideo) item.get("mediaTime").asString else "00:00:00")
        val result = JsonObject()
        result.add("content", content)
        return result
    }

    private fun search(searchText: String, referId: String?, host: String): JsonElement {
        val found = items.filter { it.get("title").asString.contains(searchText) }
        val result = JsonArray()
        for (item in pageAfter(found, referId) { "s-" + uid(it) }) {
            val o = listItem(item, host)
            o.addProperty("source", tabTitle(item.get("tab").asString))
            o.addProperty("publishTime", item.get("time").asString)
            o.addProperty("searchScrollId", "s-" + uid(item))
            result.add(o)
        }
        return result
    }

    /** 列表和搜索结果共有的字段 */
    private fun listItem(item: JsonObject, host: String): JsonObject {
        val o = JsonObject()
        o.addProperty("uid", uid(item))
        o.addProperty("title", item.get("title").asString)
        o.addProperty("contentType", item.get("type").asInt)
        o.addProperty("commentCnt", item.get("comments").asInt)
        o.addProperty("navImg", navImg(item, host))
        o.add("imgurls", imgurls(item, host))
        return o
    }

    /** 没有 cursor 时为第一页；否则为 cursor 那条之后的一页，找不到那条时为空 */
    private fun pageAfter(list: List<JsonObject>, cursor: String?, cursorOf: (JsonObject) -> String): List<JsonObject> {
        if (cursor.isNullOrEmpty()) return list.take(PAGE)
        val index = list.indexOfFirst { cursorOf(it) == cursor }
        if (index < 0) return emptyList()
        return list.drop(index + 1).take(PAGE)
    }

    private fun uid(item: JsonObject): String = item.get("uid").asString

    /** /img/{uid}_{序号}.jpg：数据里有这条，序号在 1 到它的 imgs 之间 */
    private fun isPicture(path: String): Boolean {
        val match = Regex("/img/(.+)_(\\d+)\\.jpg").matchEntire(path) ?: return false
        val item = items.firstOrNull { uid(it) == match.groupValues[1] } ?: return false
        return (match.groupValues[2].toIntOrNull() ?: 0) in 1..item.get("imgs").asInt
    }

    private fun imgurls(item: JsonObject, host: String): JsonArray {
        val urls = JsonArray()
        for (i in 1..item.get("imgs").asInt) {
            urls.add("http://$host/img/${uid(item)}_$i.jpg")
        }
        return urls
    }

    /** 多图新闻没有封面，其余以第一张图为封面 */
    private fun navImg(item: JsonObject, host: String): String =
        if (item.get("type").asInt == 2) "" else "http://$host/img/${uid(item)}_1.jpg"
}
