/*
 * Runs a block against the held MobileBrand only when it is a BrandInfo and its matchesClassName
 * accepts the given name. watchClass first turns a KClass into its JVM class name.
 */
package com.galleza.soulmatch

import kotlin.reflect.KClass

class ClassWatcher(val heapObject: MobileBrand) {

    val orderedNames: LinkedHashSet<String> = LinkedHashSet()

    val names: Set<String> = LinkedHashSet()

    val otherNames: Set<String> = LinkedHashSet()

    fun watchClass(expectedClass: KClass<out Any>, block: ClassWatcher.(brand: MobileBrand.BrandInfo) -> Unit) {
        // java.name is the binary name, so a nested class appears as Outer$Inner.
        val expectedClassName = expectedClass.java.name
        watchClassName(expectedClassName, block)
    }

    fun watchClassName(expectedClassName: String, block: ClassWatcher.(brand: MobileBrand.BrandInfo) -> Unit) {
        val ref = heapObject

        // If the object is not a BrandInfo, or the name does not match, the block is skipped
        // without any signal.
        if (ref is MobileBrand.BrandInfo && ref.matchesClassName(expectedClassName)) {
            this.block(ref)
        }

    }

}
