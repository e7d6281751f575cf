/*
 * Dispatcher for the Tencent TRTC processor; getRTCSDKEventHandler returns the dispatcher itself,
 * so engine events reach this object and its handler set.
 */
package com.pelrinex.linkmic.processor.trtc;

import com.pelrinex.linkmic.processor.PLVLinkMicEventDispatcherAbs;

/**
 * Link-mic event dispatcher of the Tencent TRTC engine for the user uid; it is itself the handler given to the engine.
 */
public class PLVLinkMicTencentEventDispatcher extends PLVLinkMicEventDispatcherAbs {
    private final String uid;

    public PLVLinkMicTencentEventDispatcher(String uid) {
        this.uid = uid;
    }

    @Override
    public Object getRTCSDKEventHandler() {
        return this;
    }
}
