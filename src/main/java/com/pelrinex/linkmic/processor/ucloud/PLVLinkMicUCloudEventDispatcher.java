/*
 * Dispatcher for the UCloud URTC processor; getRTCSDKEventHandler returns the dispatcher itself,
 * so engine events reach this object and its handler set.
 */
package com.pelrinex.linkmic.processor.ucloud;

import com.pelrinex.linkmic.processor.PLVLinkMicEventDispatcherAbs;

/**
 * Link-mic event dispatcher of the UCloud URTC engine for the user uid; it is itself the handler given to the engine.
 */
public class PLVLinkMicUCloudEventDispatcher extends PLVLinkMicEventDispatcherAbs {
    private final String uid;

    public PLVLinkMicUCloudEventDispatcher(String uid) {
        this.uid = uid;
    }

    @Override
    public Object getRTCSDKEventHandler() {
        return this;
    }
}
