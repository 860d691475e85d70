/*
 * Gives Retrofit a Gson-backed converter; each call builds a new factory with default Gson
 * settings.
 */
package com.talviren.commonlib.http.manager

import retrofit2.converter.gson.GsonConverterFactory

/**
 * json 解析工厂（Gson）
 */
object JsonConverterFactory {

    fun create(): GsonConverterFactory {
        return GsonConverterFactory.create()
    }
}
