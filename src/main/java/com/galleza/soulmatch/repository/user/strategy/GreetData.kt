/*
 * Holds the has_greet flag, with the field named exactly as its key.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.quavatro.ingkee.base.utils.ProguardKeep

class GreetData(val has_greet: Int = 0) : ProguardKeep
