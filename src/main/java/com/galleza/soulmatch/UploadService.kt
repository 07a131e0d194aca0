package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.UploadBean
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The upload server: the file goes as the body to the path of its kind (UploadType's url);
 * product and sufix go in the query, as the upload URLs of UploadNetUtil carry them.
 */
interface UploadService {

    @POST
    fun upload(@Url url: String, @Body body: RequestBody): Call<UploadBean>

    @POST
    fun upload(
        @Url url: String,
        @Body body: RequestBody,
        @Query("product") product: String,
        @Query("sufix") sufix: String
    ): Call<UploadBean>
}
