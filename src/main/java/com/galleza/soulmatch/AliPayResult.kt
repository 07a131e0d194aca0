/*
 * Parses a semicolon-separated payment result string into a status code and result text. The init
 * block fills both fields through extractField, and the status methods compare resultStatus with
 * fixed codes or look it up in the message table.
 */
package com.galleza.soulmatch

/**
 * 支付宝支付结果封装类
 *
 * 解析支付宝返回的成功、失败、取消等状态信息。
 */
class AliPayResult(data: String) {
    /**
     * Stays "0" when no resultStatus item is present, and "0" has no message entry, so
     * getStatusMessage then returns the fallback text.
     */
    private var resultStatus: String = "0"

    var result: String = ""
        private set

    init {
        val items = data.split(";")
        for (item in items) {
            when {
                // This check must come before the "result" branch, because "resultStatus" also
                // starts with "result".
                item.startsWith("resultStatus") -> resultStatus = extractField(item, "resultStatus")
                item.startsWith("result") -> result = extractField(item, "result")
            }
        }
    }

    fun getStatus(): String = resultStatus

    fun getStatusMessage(): String {
        return resultMessages[resultStatus] ?: "未知错误"
    }

    fun isSuccess(): Boolean =
        "9000" == resultStatus

    fun isUserCancelled(): Boolean =
        "6001" == resultStatus || "6002" == resultStatus

    // 取出 "key={...}" 中花括号内的内容
    fun extractField(content: String, key: String): String {
        val startFlag = "$key={"
        val start = content.indexOf(startFlag) + startFlag.length
        val end = content.lastIndexOf("}")
        // For example, "result={ok}" with key "result" gives start 8 and end 10, which returns
        // "ok".
        return content.substring(start, end)
    }

    companion object {
        private val resultMessages = mapOf(
            "4000" to "系统异常,请检查您的支付宝客户端是否正确安装",
            "4001" to "数据格式不正确",
            "4003" to "该用户绑定的支付宝账户被冻结或不允许支付",
            "4004" to "该用户已解除绑定",
            "4005" to "绑定失败或没有绑定",
            "4006" to "订单支付失败",
            "4010" to "重新绑定账户",
            "6000" to "支付服务正在进行升级操作",
            "6001" to "用户中途取消支付",
            "6002" to "用户中途取消支付",
            "8000" to "支付结果确认中"
        )
    }
}
