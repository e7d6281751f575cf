/*
 * Agora processor that builds a PLVARTCEngine from the context and the dispatcher's RTC handler.
 */
package com.pelrinex.linkmic.processor.agora;

import android.content.Context;

import com.pelrinex.linkmic.model.PLVRTCConfig;
import com.pelrinex.linkmic.processor.IPLVLinkMicEventDispatcher;
import com.pelrinex.linkmic.processor.PLVLinkMicWrapperAbs;
import com.pelrinex.linkmic.repository.PLVLinkMicEngineToken;
import com.pelrinex.rtc.PLVARTCEngine;

/**
 * Link-mic processor on the Agora engine.
 */
public class PLVLinkMicAgoraProcessor extends PLVLinkMicWrapperAbs {
    private PLVARTCEngine engine;

    @Override
    public boolean createLinkMicEngine(PLVLinkMicEngineToken embedToken, PLVRTCConfig rtcConfig, Context context, IPLVLinkMicEventDispatcher rtcSDKEventDispatcher) {
        // The token and RTC config are not used here; each call replaces any earlier engine and
        // reports success by returning true.
        engine = new PLVARTCEngine(context, rtcSDKEventDispatcher.getRTCSDKEventHandler());
        return true;
    }
}
