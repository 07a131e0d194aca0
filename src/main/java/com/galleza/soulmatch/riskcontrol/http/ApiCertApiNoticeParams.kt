/*
 * Carries the fields of a certification notice request as read-only values, each written to JSON
 * under the key in its @SerializedName, so Kotlin names and wire names can differ (riskId goes out
 * as riskid, userId as uid, appType as app_type). The constructor takes plain parameters and the
 * init block copies each into its property, so nothing changes after construction.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiCertApiNoticeParams(
    riskId: String,
    userId: Int,
    type: Int,
    smid: String = "",
    bizSeqNo: String,
    orderNo: String,
    idNo: String,
    idType: String,
    name: String,
    liveRate: String,
    similarity: String,
    photo: String,
    appType: String = "sm"
) : ProguardKeep {

    @SerializedName("riskid")
    val riskId: String

    @SerializedName("uid")
    val userId: Int


    @SerializedName("type")
    val type: Int


    @SerializedName("smid")
    val smid: String


    @SerializedName("bizSeqNo")
    val bizSeqNo: String


    @SerializedName("orderNo")
    val orderNo: String


    @SerializedName("idNo")
    val idNo: String


    @SerializedName("idType")
    val idType: String


    @SerializedName("name")
    val name: String


    @SerializedName("liveRate")
    val liveRate: String


    @SerializedName("similarity")
    val similarity: String


    @SerializedName("photo")
    val photo: String


    /**
     * Defaults to "sm" when the caller leaves appType out; smid likewise defaults to an empty
     * string, and both are still part of the object either way.
     */
    @SerializedName("app_type")
    val appType: String

    init {
        this.riskId = riskId
        this.userId = userId
        this.type = type
        this.smid = smid
        this.bizSeqNo = bizSeqNo
        this.orderNo = orderNo
        this.idNo = idNo
        this.idType = idType
        this.name = name
        this.liveRate = liveRate
        this.similarity = similarity
        this.photo = photo
        this.appType = appType

    }
}
