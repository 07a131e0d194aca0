package com.galleza.soulmatch

/**
 * The first step of the seeded string decoders (RouterComponent, base.BaseFragment): the first four
 * chars of an encoded table are its seed, masked with the four 16-bit words of the key, low word
 * first; decode unmasks them into a copy and leaves the rest for the caller, which folds each later
 * char with the seed. A table shorter than four chars has no seed, and its copy comes back as it is.
 */
object StringCipher {
    fun decode(key: Long, encoded: CharArray): CharArray {
        val chars = encoded.copyOf()
        for (i in 0 until minOf(4, chars.size)) {
            chars[i] = (chars[i].code.toLong() xor (key ushr (16 * i))).toInt().toChar()
        }
        return chars
    }
}
