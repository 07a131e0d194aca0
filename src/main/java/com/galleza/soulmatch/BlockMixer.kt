/*
 * Mixes a pair of 32-bit halves through length rounds keyed by p and the four tables of s, reading
 * p backwards so decryption reuses the same loop.
 */
package com.galleza.soulmatch

object BlockMixer {
    /**
     * 一个起到混合块作用，以那种快速、廉价的方式在块加密和块解密中发挥作用
     *
     * 内部自身的逻辑是一样的
     *
     * @param output 输出
     * @param in1 左半块输入
     * @param in2 右半块输入
     * @param encrypt 为 false 时倒序使用 p（解密）
     */
    @JvmStatic
    fun mixBlock(in1: Int, in2: Int, encrypt: Boolean, length: Int, p: IntArray,
                 s: Array<IntArray>, output: IntArray) {
        var left = in1
        var right = in2
        // p is reversed in place and reversed back at the end, so the caller's array is altered
        // only while the call runs.
        if (!encrypt) {
            reverse(p)
        }
        for (i in 0 until length) {
            val result = left xor p[i]
            left = right xor (substitute(result, s))
            right = result
        }
        // The last two entries of p whiten the halves once after the rounds, so with length 16 p
        // needs 18 entries.
        left = left xor p[p.size - 2]
        right = right xor p[p.size - 1]
        if (!encrypt) {
            reverse(p)
        }
        output[0] = right
        output[1] = left
    }

    private fun reverse(arr: IntArray) {
        for (i in 0 until arr.size / 2) {
            val tmp = arr[i]
            arr[i] = arr[arr.size - i - 1]
            arr[arr.size - i - 1] = tmp
        }
    }

    private fun substitute(result: Int, s: Array<IntArray>): Int {
        return (s[0][result ushr 0x00000018] + s[1][result shr 0x00000010 and 0x000000ff] xor
                s[2][result shr 0x00000008 and 0x000000ff]) + s[3][result and 0x000000ff]
    }
}
