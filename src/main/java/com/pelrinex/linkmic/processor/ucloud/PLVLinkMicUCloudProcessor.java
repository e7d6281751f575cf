/*
 * UCloud URTC processor that builds a PLVURTCEngine from the context and the dispatcher's RTC
 * handler.
 */
package com.pelrinex.linkmic.processor.ucloud;

import android.content.Context;

import com.pelrinex.linkmic.model.PLVRTCConfig;
import com.pelrinex.linkmic.processor.IPLVLinkMicEventDispatcher;
import com.pelrinex.linkmic.processor.PLVLinkMicWrapperAbs;
import com.pelrinex.linkmic.repository.PLVLinkMicEngineToken;
import com.pelrinex.rtc.urtc.PLVURTCEngine;

/**
 * Link-mic processor on the UCloud URTC engine.
 */
public class PLVLinkMicUCloudProcessor extends PLVLinkMicWrapperAbs {
    private PLVURTCEngine engine;

    @Override
    public boolean createLinkMicEngine(PLVLinkMicEngineToken embedToken, PLVRTCConfig rtcConfig, Context context, IPLVLinkMicEventDispatcher rtcSDKEventDispatcher) {
        // The token and RTC config are not used here; each call replaces any earlier engine and
        // reports success by returning true.
        engine = new PLVURTCEngine(context, rtcSDKEventDispatcher.getRTCSDKEventHandler());
        return true;
    }
}
