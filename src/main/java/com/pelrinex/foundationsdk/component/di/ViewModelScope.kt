/*
 * Ties a dependency scope to a ViewModelStore: the store creates one ViewModelScope, and clearing
 * the store destroys it. ManualScope is for scopes the caller destroys itself.
 */
package com.pelrinex.foundationsdk.component.di

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelStore
import com.pelrinex.foundationsdk.component.viewmodel.PLVViewModels

/**
 * 跟随 ViewModelStore 的作用域，store 清空时销毁
 */
class ViewModelScope : ViewModel(), IPLVDependScope {
    override fun onCleared() {
        destroy()
    }
}

/**
 * 手动销毁的作用域
 */
class ManualScope : IPLVDependScope

/**
 * Repeated calls on the same store return the same scope, because the provider keeps one instance
 * per class.
 */
fun ViewModelStore.byViewModelStore(): IPLVDependScope = PLVViewModels.on(this).get(ViewModelScope::class.java)
