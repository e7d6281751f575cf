/*
 * Exposes the library's view-keyed remember state to Java as a static call, forwarding the same
 * view and key to the View extension.
 */
package com.pelrinex.foundationsdk.component.remember

import android.view.View
import net.torlevo.android.common.libs.lang.state.RememberState
import net.torlevo.android.common.libs.lang.state.RememberState.Companion.rememberStateOf

/**
 * 以 view 保存的状态，见通用库的 [RememberState]
 */
object PLVRememberState {

    @JvmStatic
    fun rememberStateOf(view: View, key: String): RememberState = view.rememberStateOf(key)
}
