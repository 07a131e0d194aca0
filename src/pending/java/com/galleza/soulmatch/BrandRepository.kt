/*
 * Declares read access to brand data: nullable lookups by id or name, a getById declared to throw
 * IllegalArgumentException, a count, and sequences of entries, items and variants.
 */
package com.galleza.soulmatch

interface BrandRepository {

    fun findById(id: Long): BrandInfo?

    fun records(): List<BrandRecord>

    fun findByName(name: String): BrandInfo.Named?

    fun entries(): Sequence<BrandInfo.Entry>

    fun size(): Int

    fun items(): Sequence<BrandInfo.Item>

    fun index(): BrandIndex

    fun contains(id: Long): Boolean

    @Throws(IllegalArgumentException::class)
    fun getById(id: Long): BrandInfo

    fun variants(): Sequence<BrandInfo.Variant>
}
