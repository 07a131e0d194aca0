/*
 * Retrofit service for a user's photos: one GET reads them and three POSTs add, delete and reorder
 * them, each suspending and wrapping the reply in ApiResult.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiUserAddPhotoList
import com.galleza.soulmatch.http.ApiUserDeletePhotoBean
import com.galleza.soulmatch.http.ApiUserUpdatePhotoPosList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserPhotoApi {

	/**
	 * The user id is sent as the query parameter id.
	 */
	@GET("api/user/get_photo")
	suspend fun getPhotos(@Query("id") uid: Int): ApiResult<PhotoList>

	/**
	 * The header marks the serialized body as JSON.
	 */
	@Headers("Content-Type: application/json")
	@POST("api/user/add_photo")
	suspend fun addPhotos(@Body photos: ApiUserAddPhotoList): ApiResult<*>

	@Headers("Content-Type: application/json")
	@POST("api/user/del_photo")
	suspend fun deletePhoto(@Body photoBean: ApiUserDeletePhotoBean): ApiResult<*>

	@Headers("Content-Type: application/json")
	@POST("api/user/update_photo_pos")
	suspend fun updatePhotoPos(@Body posList: ApiUserUpdatePhotoPosList): ApiResult<*>

}
