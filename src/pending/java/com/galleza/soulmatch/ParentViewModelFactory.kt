/*
 * Implements XI_2 with a K0 that returns no instance for any class.
 */
package com.galleza.soulmatch

/**
 * 创建时总是抛出异常：父级 ViewModel 尚未初始化
 */
class ParentViewModelFactory : setAutoMirrored.XI_2 {
    /**
     * modelClass is never read.
     */
    override fun <T : jumpToCurrentState> K0(modelClass: Class<T>): T {
        throw IllegalStateException("parentViewModel does not init")
    }
}
