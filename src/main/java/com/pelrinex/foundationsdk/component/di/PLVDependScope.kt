/*
 * Builds IPLVDependScope instances, either a ViewModelScope fetched through PLVViewModels for a
 * ViewModelStore or a ManualScope. The ViewModelStoreOwner overload only unwraps the owner's store
 * and defers to the store overload.
 */
package com.pelrinex.foundationsdk.component.di

import android.arch.lifecycle.ViewModelStore
import android.arch.lifecycle.ViewModelStoreOwner
import com.pelrinex.foundationsdk.component.viewmodel.PLVViewModels

/**
 * 创建依赖域
 */
object PLVDependScope {

    @JvmStatic
    fun byViewModelStore(viewModelStoreOwner: ViewModelStoreOwner): IPLVDependScope {
        return byViewModelStore(viewModelStoreOwner.viewModelStore)
    }

    @JvmStatic
    fun byViewModelStore(viewModelStore: ViewModelStore): IPLVDependScope {
        return PLVViewModels.on(viewModelStore).get(ViewModelScope::class.java)
    }

    @JvmStatic
    fun create(): IPLVDependScope {
        return ManualScope()
    }
}
