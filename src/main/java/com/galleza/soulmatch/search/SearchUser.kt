/*
 * Describes one user found by search; every argument has a default, 0 for id and gender and an
 * empty string for the rest, so SearchUser() builds a blank user, which SearchUserItem uses as its
 * own default.
 */
package com.galleza.soulmatch.search

import com.quavatro.ingkee.base.utils.ProguardKeep

class SearchUser(id: Int = 0, nick: String = "", portrait: String = "", gender: Int = 0, birth: String = "", description: String = "") : ProguardKeep {

    val id: Int

    val nick: String

    val portrait: String

    val gender: Int

    val birth: String

    val description: String

    init {
        this.id = id
        this.nick = nick
        this.portrait = portrait
        this.gender = gender
        this.birth = birth
        this.description = description

    }
}
