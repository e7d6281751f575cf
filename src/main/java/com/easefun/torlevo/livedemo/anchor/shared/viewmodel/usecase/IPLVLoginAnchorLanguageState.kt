/*
 * Exposes the current language as an Int state plus a setter that also takes an activity.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

import android.app.Activity
import net.torlevo.android.common.libs.lang.state.State

/**
 * 切换语言
 */
interface IPLVLoginAnchorLanguageState {
  val currentLanguage: State<Int>

  fun setLanguage(activity: Activity, language: Int)
}
