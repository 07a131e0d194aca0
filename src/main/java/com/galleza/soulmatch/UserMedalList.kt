/*
 * Gson maps the JSON field list onto UserMedalBean entries.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserMedalList(val list: List<UserMedalBean>): ProguardKeep
