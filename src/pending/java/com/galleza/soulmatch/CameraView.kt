/*
 * Declares a Retrofit call that posts a ReportEventParam as JSON to api/event/report and returns
 * an ApiResult. CaptureMode is a repository whose lookups and removals all go to its EntityModel
 * and whose query building goes to its QueryAction.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.ReportEventParam
import io.objectbox.query.QueryBuilder
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface CameraView {

    @Headers("Content-Type: application/json")
    @POST("api/event/report")
    suspend fun reportEvent(@Body param: ReportEventParam): ApiResult<*>

    class CaptureMode<T : BaseEntity>(
        val model: EntityModel<T>,
        private val action: QueryAction<T>
    ) : BaseRepository(), QueryConditionBuilder<T> {
        fun containsId(id: Long): Boolean = model.handleMessage(id)
        fun containsEntity(entity: T): Boolean = model.removeEntity(entity)

        fun handleMessage(entityList: List<T>) = model.removeEntities(entityList)

        // uniqueId defaults to an empty string and is passed on unchanged.
        fun handleMessage(uniqueId: String = ""): List<T> = model.handleMessage(uniqueId)

        override fun buildQuery(builder: QueryBuilder<T>, uniqueId: String) {
            action.applyQuery(builder, uniqueId)
        }
    }
}
