/*
 * Holds the update dialog texts (title, button labels, text for when no newer version exists) and
 * an update id, as an UpdateEntity subtype.
 */
package com.galleza.soulmatch.update.entity

import com.galleza.common.appupdate.entity.UpdateEntity
import com.quavatro.ingkee.base.utils.ProguardKeep

data class AppUpdateEntity(
    val title: String,
    val negativeText: String,
    val positiveText: String,
    val noNewestText: String,
    val updateId: Int
) : UpdateEntity(), ProguardKeep
