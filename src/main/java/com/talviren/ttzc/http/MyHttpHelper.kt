/*
 * Builds one shared MjApi on first access to mApi, backed by an OkHttp client with a disk cache,
 * five-second timeouts and two interceptors.
 */
package com.talviren.ttzc.http

import com.talviren.commonlib.base.CommonLib
import com.talviren.commonlib.http.manager.JsonConverterFactory
import com.talviren.ssczlib.utils.update.UpdateLoggingInterceptor
import com.talviren.commonlib.http.manager.LibNetworkInterceptor
import com.talviren.commonlib.utils.FileUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class MyHttpHelper {

    companion object {

        /**
         * by lazy defaults to synchronized initialization, so concurrent first callers still get a
         * single instance.
         */
        val mApi by lazy {
            val client = OkHttpClient.Builder()
                    .cache(Cache(File(FileUtils.getExternalLogPath(CommonLib.context),"http_cache"), 100L * 1024 * 1024))// 设置缓存 100M
                    .readTimeout(5, TimeUnit.SECONDS)// 设置读取超时时间
                    .writeTimeout(5, TimeUnit.SECONDS)// 设置写的超时时间
                    .connectTimeout(5, TimeUnit.SECONDS)// 设置连接超时时间
                    .addInterceptor(UpdateLoggingInterceptor())
                    .addNetworkInterceptor(LibNetworkInterceptor())
                    .build()

            val retrofit = Retrofit.Builder()
                    .addConverterFactory(JsonConverterFactory.create())// json解析工厂
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl("http://192.168.1.1")// 设置路径
                    .client(client)// okhttp3
                    .build()

            retrofit.create(MjApi::class.java)

        }
    }


}
