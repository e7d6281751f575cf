/*
 * Declares the channel list and its three filters, channel text, duration and live statuses, as
 * read-only observable states. Each filter can be changed only through its setter.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

import com.easefun.polyv.livedemo.anchor.shared.model.vo.PLVLoginAnchorChannelData
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.state.State

/**
 * 频道相关
 */
interface IPLVLoginAnchorChannelState {
  val showChannels: State<List<PLVLoginAnchorChannelData>>
  val filterChannel: State<String?>
  val filterDuration: State<Duration?>
  val filterLiveStatus: State<List<String>>

  /**
   * Accepts null, since the filter state is nullable.
   */
  fun setFilterChannel(target: String?)

  fun setFilterDuration(target: Duration?)

  fun setFilterLiveStatus(target: List<String>)
}
