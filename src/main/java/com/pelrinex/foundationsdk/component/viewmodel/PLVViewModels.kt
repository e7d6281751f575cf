/*
 * Builds ViewModelProviders whose factory calls a class's no-argument constructor, which every
 * ViewModel created this way must have.
 */
package com.pelrinex.foundationsdk.component.viewmodel

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore

object PLVViewModels {

    /**
     * 以无参构造创建 ViewModel 的 provider
     */
    @JvmStatic
    fun on(store: ViewModelStore): ViewModelProvider = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())
}
