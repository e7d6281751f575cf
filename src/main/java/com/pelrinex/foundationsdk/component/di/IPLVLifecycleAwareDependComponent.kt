/*
 * Lets a dependency release its resources in onCleared when the scope that holds it is destroyed.
 */
package com.pelrinex.foundationsdk.component.di

/**
 * 作用域销毁时会收到 [onCleared] 的依赖实例
 */
interface IPLVLifecycleAwareDependComponent {
    fun onCleared()
}
