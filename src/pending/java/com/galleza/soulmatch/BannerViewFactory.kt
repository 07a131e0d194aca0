/*
 * Builds a HomeBannerView for the fragment's context, with its type taken from the companion's
 * pairwise decoder, a fixed ratio and no data. As a no-argument function type, it serves wherever
 * a banner supplier is expected.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.view.HomeBannerView

internal class BannerViewFactory(private val fragment: TimelineFragment) : () -> HomeBannerView {
    override fun invoke(): HomeBannerView {
        return HomeBannerView(fragment.context).apply {
            type = decode(charArrayOf()).intern()
            ratio = 4.0828404f
            data = emptyList()
        }
    }

    private companion object {
        const val key0 = '\ua732'
        const val key1 = '\u1bca'
        const val key2 = '\uff77'
        const val key3 = '\u5035'

        // Decrypts the chars pair by pair; the first decrypted char holds the string length
        fun decode(encoded: CharArray): String {
            val decoded = CharArray(encoded.size)
            val block = CharArray(2)
            var i = 0
            while (i < encoded.size) {
                block[0] = encoded[i]
                block[1] = encoded[i + 1]
                CharPairCipher.decrypt(block, key0, key1, key2, key3)
                decoded[i] = block[0]
                decoded[i + 1] = block[1]
                i += 2
            }
            // The first decoded char gives the length of the result, which starts after that char,
            // so any decoded chars past that length are dropped.
            return String(decoded, 1, decoded[0].code)
        }
    }
}
