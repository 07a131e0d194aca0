/*
 * Fetches the preset adult birth date from UserRepository and publishes it through one LiveData.
 * Both the result and error callbacks write to that LiveData. Errors arrive as a model with null
 * data, dm_error 10001 and the stack trace in error_msg.
 */
package com.quavatro.tenon.login.account.model

import com.galleza.soulmatch.ApiResult

import android.util.Log

import androidx.lifecycle.LiveData

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserRepository
import com.quavatro.tenon.login.account.bean.AdultBirthData
import com.quavatro.tenon.login.base.BaseViewModel

import rx.functions.Action1

class UserOpViewModel : BaseViewModel() {
	
	private val adultBirthResult = SettableLiveData<AdultBirthData>()
	
	/**
	 * 获取预设成年生日
	 */
	fun getAdultBirth(): LiveData<AdultBirthData> {
		val subscription = UserRepository.getAdultBirthData()
				.subscribe(Action1 { result ->
					handleResult(result)
				}, Action1 { t ->
					handleError(t)
				})
		// Each call subscribes again but returns the same LiveData, so repeated calls all feed one
		// stream.
		watch(subscription)
		return adultBirthResult
	}
	
	private fun handleResult(distance: ApiResult<AdultBirthData>?) {
		if (distance != null && distance.success && distance.data != null) {
			adultBirthResult.value = distance.data
			return
		}
		// A failed or empty result still sets the value, either to the returned data or to null.
		adultBirthResult.value = distance?.data
	}
	
	private fun handleError(e: Throwable) {
		val model = AdultBirthData(null)
		model.dm_error = 10001
		model.error_msg = Log.getStackTraceString(e)
		// postValue, unlike the value setter in handleResult, may be called off the main thread.
		adultBirthResult.postValue(model)
	}
}
