/*
 * Retrofit call that POSTs a raw body to a caller-given path and returns an UploadBean.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.UploadBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UploadApi {
    /**
     * Retrofit percent-encodes slashes in url, and the empty defaults still send product= and
     * sufix=.
     */
    @POST("{url}")
    suspend fun upload(
        @Path(value = "url") url: String,
        @Body requestBody: RequestBody,
        @Query("product") product: String? = "",
        @Query("sufix") suffix: String? = ""
    ):UploadBean

}
