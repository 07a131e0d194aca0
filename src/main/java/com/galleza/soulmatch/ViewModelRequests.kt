package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job

/**
 * Like [launchRequest], cancelled when [viewModel] is cleared; see [ApiRequester.request].
 */
fun <S, T> launchRequest(
    viewModel: ViewModel,
    service: Class<S>,
    request: suspend S.(S) -> ApiResult<T>?,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
): Job = ApiRequester.request(service, request, onSuccess, onFailure, onError, onComplete, viewModel.viewModelScope)
