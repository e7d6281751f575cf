package com.pelrinex.foundationsdk.component.di

/**
 * 依赖作用域，每个作用域维护各自的依赖及其实例。
 */
interface IPLVDependScope {

    /**
     * 释放当前作用域的所有依赖对象
     *
     */
    fun destroy(): Unit = PLVDependManager.destroyScope(this)

}
