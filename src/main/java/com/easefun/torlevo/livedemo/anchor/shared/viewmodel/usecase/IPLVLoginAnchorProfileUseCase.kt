/*
 * Adds an init step to the profile state contract for implementers.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.usecase

/**
 * 个人信息
 */
interface IPLVLoginAnchorProfileUseCase : IPLVLoginAnchorProfileState {
  fun init()
}
