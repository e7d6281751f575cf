/*
 * Dispatcher for the Volcengine processor; getRTCSDKEventHandler returns the dispatcher itself, so
 * engine events go straight to this object and its handler set.
 */
package com.pelrinex.linkmic.processor.volcengine;

import com.pelrinex.linkmic.processor.PLVLinkMicEventDispatcherAbs;

/**
 * Link-mic event dispatcher of the Volcengine engine for the user uid; it is itself the handler given to the engine.
 */
public class PLVLinkMicVolcengineEventDispatcher extends PLVLinkMicEventDispatcherAbs {
    private final String uid;

    public PLVLinkMicVolcengineEventDispatcher(String uid) {
        this.uid = uid;
    }

    @Override
    public Object getRTCSDKEventHandler() {
        return this;
    }
}
