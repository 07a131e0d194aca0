package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The "share" part of the user aggregation answer. The app only checks that it is present (the
 * report menu is offered for it), so no field of it is read.
 */
class UserShareBean : ProguardKeep
