package com.galleza.soulmatch

import com.galleza.soulmatch.link.model.MatchItemBean

/**
 * What the match waiting screen's roll screen shows, one item at a time.
 */
class RollScreenData {

    /**
     * Type 1 shows the pair in [data] that matched lately; any other type shows the tip line.
     */
    class Item(val type: Int, val data: MatchItemBean? = null)
}
