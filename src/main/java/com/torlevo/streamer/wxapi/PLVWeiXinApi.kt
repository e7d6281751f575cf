package com.torlevo.streamer.wxapi

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * The WeChat OpenSDK API of the app, created by PLVWeiXinHandler on its first login and used by
 * WXEntryActivity and the refresh receiver.
 */
var wxApi: IWXAPI? = null
