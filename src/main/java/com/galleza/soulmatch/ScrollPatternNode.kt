package com.galleza.soulmatch

/**
 * One step of LikeScrollView's sway pattern (1 to 4); the steps form a ring through [next].
 */
class ScrollPatternNode(val value: Int, var next: ScrollPatternNode?)
