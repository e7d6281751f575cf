package com.pelrinex.foundationsdk.component.exts

/**
 * [AsyncLazy] 未初始化的标记值
 */
internal object UNINITIALIZED_VALUE
