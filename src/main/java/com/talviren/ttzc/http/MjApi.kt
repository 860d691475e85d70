/*
 * Retrofit calls returning the raw response body as an RxJava Observable; each passes a full URL
 * via @Url, which replaces the client's base URL.
 */
package com.talviren.ttzc.http

import com.talviren.ttzc.utils.TimeUtil
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface MjApi {

    @GET
    fun getHttpData(@Url url: String):Observable<ResponseBody>

    /**
     * 获取下拉搜索内容
     */
    @POST
    @FormUrlEncoded
    fun getSearchContentDown(@Field("searchText") searchText: String,
                             @Url url:String?="http://content.example/cpnsp/ws/es/getSearchContents?rand=" + TimeUtil.getCurTimestamp()
    ): Observable<ResponseBody>

    /**
     * 获取上拉搜索内容
     */
    @POST
    @FormUrlEncoded
    fun getSearchContentUp(@Field("searchText") searchText: String,
                           @Field("referId") referId :String,
                           @Url url:String?="http://content.example/cpnsp/ws/es/getSearchContents?rand=" + TimeUtil.getCurTimestamp()
    ): Observable<ResponseBody>

}
