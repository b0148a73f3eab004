/*
 * Retrofit endpoints that each take a full URL per call, so an absolute URL replaces the builder's
 * base URL. Every call returns the raw response body as an Observable of String.
 */
package com.velvidex.base.library.net.base

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface NetService {
    /**
     * Query parameters come from the map; no extra headers are sent beyond the interceptors'
     * unless the caller passes some.
     */
    @GET
    fun get(
        @Url url: String,
        @QueryMap params: Map<String, String>,
        @HeaderMap headers: Map<String, String> = emptyMap()
    ): Observable<String>

    /**
     * The RequestBody is sent as given, so the caller chooses its media type.
     */
    @POST
    fun post(
        @Url url: String,
        @Body jsonString: RequestBody,
        @HeaderMap headers: Map<String, String> = emptyMap()
    ): Observable<String>

    @FormUrlEncoded
    @POST
    fun postForm(
        @Url url: String,
        @FieldMap map: Map<String, String>,
        @HeaderMap headers: Map<String, String> = emptyMap()
    ): Observable<String>
}
