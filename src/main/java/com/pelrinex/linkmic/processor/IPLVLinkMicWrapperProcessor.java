/*
 * Extends the wrapper interface with one step that builds the link-mic engine from a token, RTC
 * config, context and event dispatcher, returning a boolean.
 */
package com.pelrinex.linkmic.processor;

import android.content.Context;

import com.pelrinex.linkmic.model.PLVRTCConfig;
import com.pelrinex.linkmic.repository.PLVLinkMicEngineToken;

public interface IPLVLinkMicWrapperProcessor extends IPLVLinkMicWrapper {
    boolean createLinkMicEngine(PLVLinkMicEngineToken embedToken, PLVRTCConfig rtcConfig, Context context, IPLVLinkMicEventDispatcher rtcSDKEventDispatcher);
}
