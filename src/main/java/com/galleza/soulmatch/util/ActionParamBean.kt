/*
 * Marker interface that each Default action parameter class here implements.
 */
package com.galleza.soulmatch.util

import com.quavatro.ingkee.base.utils.ProguardKeep

interface ActionParamBean : ProguardKeep
