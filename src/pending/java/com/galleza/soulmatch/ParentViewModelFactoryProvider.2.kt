package com.galleza.soulmatch

object ParentViewModelFactoryProvider : () -> setAutoMirrored.XI_2 {
    /**
     * Each invoke returns a new factory instance; none is cached.
     */
    override fun invoke(): setAutoMirrored.XI_2 {
        return ParentViewModelFactory()
    }
}
