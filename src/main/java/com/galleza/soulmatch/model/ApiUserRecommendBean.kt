/*
 * Holds a list of UserRecommendBean entries under the field users.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserRecommendBean(val users: List<UserRecommendBean>) : ProguardKeep
