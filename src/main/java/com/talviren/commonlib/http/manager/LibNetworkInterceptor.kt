/*
 * Passes the request on unchanged and rewrites only the headers of the response that comes back.
 */
package com.talviren.commonlib.http.manager

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 网络拦截器：改写响应的缓存头，使响应能存进缓存。
 * max-age=0：有网时每次仍走网络，无网时 FORCE_CACHE 可取出缓存
 */
class LibNetworkInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // header() replaces any Cache-Control the server sent, so a server's no-store no longer
        // keeps the response out of the cache.
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=0")
                .build()
    }
}
