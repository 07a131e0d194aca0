/*
 * Combines brand filters into one heap-object predicate and supplies an id selector.
 */
package com.galleza.soulmatch

class InterceptorHolder {

    interface MobileBrandFilter {
        fun matches(heapObject: HeapObject): Boolean
    }

    private lateinit var filters: List<MobileBrandFilter>

    private class BrandMatcher(private val holder: InterceptorHolder) : (HeapObject) -> Boolean {
        override fun invoke(heapObject: HeapObject): Boolean {
            // The predicate returns true at the first matching filter. Reading filters before they
            // are assigned throws UninitializedPropertyAccessException.
            holder.filters.forEach {
                if (it.matches(heapObject)) {
                    return true
                }
            }
            return false
        }
    }


    object BrandIdSelector : (HeapObject) -> Long {
        override fun invoke(heapObject: HeapObject): Long {
            // The object's own id is used unchanged.
            return heapObject.id
        }
    }
}
