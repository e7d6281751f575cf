/*
 * Adds an init step to the channel state contract for implementers.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

/**
 * 频道相关
 */
interface IPLVLoginAnchorChannelUseCase : IPLVLoginAnchorChannelState {
  fun init()
}
