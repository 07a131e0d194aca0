/*
 * Loads adult birth data and exposes it as LiveData, writing both the success and the error result
 * into one field. The subscription is passed to watch, and each call to getAdultBirth starts a new
 * request.
 */
package com.galleza.soulmatch.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData

import com.galleza.soulmatch.AdultBirthSource
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.AdultBirthData

import rx.functions.Action1

class UserOpViewModel : BaseViewModel() {
    private val adultBirthResult = SettableLiveData<AdultBirthData>()

    fun getAdultBirth(): LiveData<AdultBirthData> {
        watch(AdultBirthSource.getAdultBirthData()
                .subscribe(Action1 { result ->
                    if (result?.success != true || result.data == null) {
                        // Unsuccessful or empty results still set the value, which may be null.
                        adultBirthResult.value = result?.data
                    } else {
                        adultBirthResult.value = result.data
                    }
                }, Action1 { e ->
                    adultBirthResult.postValue(AdultBirthData(null).also {
                        it.dm_error = 10001
                        it.error_msg = Log.getStackTraceString(e)
                    })
                })
        )
        // Every call returns the same LiveData instance.
        return adultBirthResult
    }

}
