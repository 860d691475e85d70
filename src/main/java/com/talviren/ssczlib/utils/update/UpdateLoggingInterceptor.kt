/*
 * Logs each OkHttp call as a boxed block with the request method, URL and body, the elapsed time
 * and the response text between two 120-character rules. When the device reports no connected
 * network, the request is rebuilt with FORCE_CACHE so OkHttp may answer only from its cache.
 * Reading the response body consumes it, so the text is read once into a string. A new body is
 * then built from that string with the original media type, and that copy is what callers receive.
 */
package com.talviren.ssczlib.utils.update

import android.content.Context
import android.net.ConnectivityManager
import com.talviren.commonlib.base.CommonLib
import com.talviren.commonlib.kotlin.logv
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/**
 * 请求日志拦截器
 */
class UpdateLoggingInterceptor : Interceptor {
    //日志拦截器(分隔线长度120个字符)
      override fun intercept(chain: Interceptor.Chain): Response? {
          var request = chain.request()
          logv("\t┌" + "─".times(120), tag = false)
          if (isNetworkAvailable()) {
              // 有网络则直接使用原请求
              request = chain.request()
          } else {
              logv("\t│ Loaded From LocalCache - Network error",false)
              request = request.newBuilder()
                  .cacheControl(CacheControl.FORCE_CACHE)
                  .build()
          }
          logv("\t│ Request{method= " + request.method() + ", url=" + request.url() + "}",false)
          val requestBody = request.body()
          logv("\t│ Body: " + requestBody?.let { bodyToString(it) } ,false)
          // Timing covers only chain.proceed, the rest of the chain; dividing nanoseconds by 1e6
          // gives milliseconds as a Double, e.g. 2_500_000 ns logs 2.5.
          val t1 = System.nanoTime()
          val response = chain.proceed(request)
          val t2 = System.nanoTime()
          logv("\t│ Received response for in " + (t2 - t1) / 1e6 + "ms",false)
          val mediaType = response.body()!!.contentType()
          // string() reads the whole body into memory and closes it, which is why the response is
          // rebuilt below with a fresh body.
          val content = response.body()!!.string()
          if (content.isNotEmpty()){
              logv("\t│ " + content.replace("\n",""), tag = false)
          }
          logv("\t└" + "─".times(120), tag = false)
          return response.newBuilder()
              .body(ResponseBody.create(mediaType, content))
              .build()
      }

    /**
     * Copies the request body into an in-memory okio Buffer and decodes it as UTF-8; a null body
     * skips this and logs "null".
     */
    private fun bodyToString(request: RequestBody): String {
        val buffer = Buffer()
        request.writeTo(buffer)
        return buffer.readUtf8()
    }

    /**
     * 判断当前网络是否可用
     *
     * @return 返回true 可用，否则返回false
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = CommonLib.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Available only when an active network exists and reports itself connected; no active
        // network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    //给字符串重复次数
    infix fun String.times(count: Int): String {
        val builder = StringBuilder()
        for (i in 1 .. count){
            builder.append(this)
        }
        return builder.toString()
    }
}
