/*
 * Posts an AdultBirthParam through HttpSender and returns an Observable whose typed response holds
 * AdultBirthData.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import com.quavatro.tenon.login.account.bean.AdultBirthData
import com.quavatro.tenon.login.account.model.AdultBirthParam

import rx.Observable

fun requestAdultBirth(): Observable<TypedResponse<AdultBirthData>> {
    return HttpSender.post(
        AdultBirthParam(),
        TypedResponse(AdultBirthData::class.java),
        null,
        0.toByte())
}
