/*
 * Retrofit endpoints for the tracking backend: fetching dispatch configuration, reporting a
 * failure, and posting a batch of events under a category path. Each is a suspend function
 * returning the raw Response, so a non-2xx status does not throw and callers must check the status
 * and body themselves.
 */
package com.lorlavio.android.datatrack.http

import com.lorlavio.android.datatrack.http.response.BaseResponse
import com.lorlavio.android.datatrack.http.response.ConfigResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DataApiService {
    /**
     * Parameters here are nullable, and Retrofit leaves out a query parameter whose value is null.
     */
    @GET("/api/v1/data-transfer/basic/conf/dispatch")
    suspend fun getConfig(
        @Query("app") app: Any?,
        @Query("roomId") roomId: Any?,
        @Query("userId") userId: Any?,
        @Query("sdkVersion") sdkVersion: Any?,
    ): Response<ConfigResponse>

    /**
     * Sent as GET, so the error text travels URL-encoded in the query string.
     */
    @GET("/api/v1/data-transfer/basic/failReport")
    suspend fun reportFailure(
        @Query("app") app: Any,
        @Query("roomId") roomId: Any,
        @Query("userId") userId: Any,
        @Query("role") role: Any,
        @Query("appVersion") appVersion: Any,
        @Query("sdkVersion") sdkVersion: Any,
        @Query("err") err: Any,
    ): Response<BaseResponse>

    /**
     * The leading slash resolves the path from the base URL's host root, and the category is
     * URL-encoded into the path.
     */
    @POST("/api/v1/data-transfer/report/app/{category}")
    suspend fun uploadDataEvent(
        @Path("category") category: String,
        @Query("app") app: Any,
        @Query("roomId") roomId: Any,
        @Query("userId") userId: Any,
        @Query("sdkVersion") sdkVersion: Any,
        @Body data: Map<String, @JvmSuppressWildcards Any>,
    ): Response<BaseResponse>
}
