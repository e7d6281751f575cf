/*
 * Tencent TRTC processor that builds a PLVTRTCEngine from the context and the dispatcher's RTC
 * handler.
 */
package com.pelrinex.linkmic.processor.trtc;

import android.content.Context;

import com.pelrinex.linkmic.model.PLVRTCConfig;
import com.pelrinex.linkmic.processor.IPLVLinkMicEventDispatcher;
import com.pelrinex.linkmic.processor.PLVLinkMicWrapperAbs;
import com.pelrinex.linkmic.repository.PLVLinkMicEngineToken;
import com.pelrinex.rtc.trtc.PLVTRTCEngine;

/**
 * Link-mic processor on the Tencent TRTC engine.
 */
public class PLVLinkMicTencentProcessor extends PLVLinkMicWrapperAbs {
    private PLVTRTCEngine engine;

    @Override
    public boolean createLinkMicEngine(PLVLinkMicEngineToken embedToken, PLVRTCConfig rtcConfig, Context context, IPLVLinkMicEventDispatcher rtcSDKEventDispatcher) {
        // The token and RTC config are not used here; each call replaces any earlier engine and
        // reports success by returning true.
        engine = new PLVTRTCEngine(context, rtcSDKEventDispatcher.getRTCSDKEventHandler());
        return true;
    }
}
