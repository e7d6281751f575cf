/*
 * Default processor whose createLinkMicEngine builds nothing and returns false; the vendor
 * processors override it to build their engine and return true.
 */
package com.pelrinex.linkmic.processor;

import android.content.Context;

import com.pelrinex.linkmic.model.PLVRTCConfig;
import com.pelrinex.linkmic.repository.PLVLinkMicEngineToken;

/**
 * The empty processor: creates no engine. Vendor processors extend it.
 */
public class PLVLinkMicWrapperAbs implements IPLVLinkMicWrapperProcessor {
    @Override
    public boolean createLinkMicEngine(PLVLinkMicEngineToken embedToken, PLVRTCConfig rtcConfig, Context context, IPLVLinkMicEventDispatcher rtcSDKEventDispatcher) {
        return false;
    }
}
