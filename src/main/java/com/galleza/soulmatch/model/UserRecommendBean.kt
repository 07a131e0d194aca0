/*
 * Gson-mapped profile of a recommended user whose JSON keys come from @SerializedName. The age
 * getter and the details string derive display values from other fields, and getEmpty returns one
 * shared default instance.
 */
package com.galleza.soulmatch.model

import com.galleza.soulmatch.BirthdayUtils
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserRecommendBean : ProguardKeep {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("nick")
    var nick: String = ""

    @SerializedName("portrait")
    var portrait: String = ""

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("description")
    var description: String = ""

    @SerializedName("hometown")
    var hometown: String = ""

    @SerializedName("birth")
    var birth: String = ""

    var age: Int = 0
        get() {
            return if (field > 0) {
                field
            } else {
                if (birth.isNullOrBlank()) {
                    18
                } else {
                    BirthdayUtils.calculateAge(BirthdayUtils.parseBirthday(birth))
                }
            }
        }
        private set

    @SerializedName("timbre")
    var timbre: Int = 0

    @SerializedName("location")
    var location: String = ""

    @SerializedName("distance")
    var distance: Float = 0F

    @SerializedName("job")
    var job: String = ""

    @SerializedName("income")
    var incoming: String = ""

    @SerializedName("height")
    var height: String = ""

    @SerializedName("weight")
    var weight: String = ""

    @SerializedName("is_official")
    var official: Int = 0

    /**
     * Starts with "<age>岁" and then appends job, then income when gender is 1 or height otherwise,
     * each after "｜" and skipped when blank; for example, age 25, job teacher, gender 2 and height
     * 170 give 25岁｜teacher｜170.
     */
    val details: String
        get() {
            val age = this.age
            val builder = StringBuilder("${age}岁")
            if (job.isNotBlank()) {
                builder.append("｜")
                builder.append(job)
            }

            if (gender == 1) {
                if (incoming.isNotBlank()) {
                    builder.append("｜")
                    builder.append(incoming)
                }
            } else {
                if (height.isNotBlank()) {
                    builder.append("｜")
                    builder.append(height)
                }
            }
            return builder.toString()
        }

    @SerializedName("authentication")
    var authentication: Int = 0

    @SerializedName("has_greet")
    var hasGreet: Int = 0

    @SerializedName("online_type")
    var onlineType: Int = 0

    @SerializedName("is_online")
    var isOnline: Int = 0

    @SerializedName("token")
    var token: String = ""

    @SerializedName("expr")
    var expr: String = ""

    @SerializedName("is_vip")
    var isVip: Int = 0

    /**
     * True only when isVip is exactly 1; every other value reads as false.
     */
    val isVip_2: Boolean
        get() = isVip == 1

    @SerializedName("moment")
    var moment: String = ""

    @SerializedName("medal_url")
    var medalUrl: String = ""

    @SerializedName("head_frame_url")
    var stFrame: String = ""

    @SerializedName("dy_head_frame_url")
    var dyFrame: String = ""

    companion object {
        /**
         * getEmpty returns this same instance on every call, and since its fields are vars, a
         * change made through one caller is seen by all callers.
         */
        private val EMPTY = UserRecommendBean()

        fun getEmpty(): UserRecommendBean {
            return EMPTY
        }
    }
}
