/*
 * Suspend function that passes the captured ApiPostCreateBean to the given PostService's
 * createPost and returns its result unchanged.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostCreateBean

internal class PostCreateLambda(private val postBean: ApiPostCreateBean) : suspend (PostService) -> Any? {
    override suspend fun invoke(scope: PostService): Any? {
        return scope.createPost(postBean)
    }
}
