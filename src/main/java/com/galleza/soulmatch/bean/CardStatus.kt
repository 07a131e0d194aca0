package com.galleza.soulmatch.bean

/**
 * type holds the integer code. 0 to 3 map to deleted, passed, under review and not passed.
 */
enum class CardStatus(val type: Int) {
    DELETE(0), //删除
    PASS(1), //正常状态
    CHECKING(2), //审核中
    NOPASS(3),
}
