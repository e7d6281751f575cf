/*
 * Dispatcher for the Agora processor; getRTCSDKEventHandler returns the dispatcher itself, so
 * engine events go straight to this object and its handler set.
 */
package com.pelrinex.linkmic.processor.agora;

import com.pelrinex.linkmic.processor.PLVLinkMicEventDispatcherAbs;

/**
 * Link-mic event dispatcher of the Agora engine for the user uid; it is itself the handler given to the engine.
 */
public class PLVLinkMicAgoraEventDispatcher extends PLVLinkMicEventDispatcherAbs {
    private final String uid;

    public PLVLinkMicAgoraEventDispatcher(String uid) {
        this.uid = uid;
    }

    @Override
    public Object getRTCSDKEventHandler() {
        return this;
    }
}
