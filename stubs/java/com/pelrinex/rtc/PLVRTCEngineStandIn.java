package com.pelrinex.rtc;

import android.content.Context;

/**
 * Stand-in for the vendors' native RTC engines (Agora, Tencent TRTC, UCloud URTC, Volcengine), which no registry
 * serves: an engine keeps the context and the event handler it was created with.
 */
public abstract class PLVRTCEngineStandIn {
    private final Context context;
    private final Object eventHandler;

    protected PLVRTCEngineStandIn(Context context, Object eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
    }

    public Object getEventHandler() {
        return eventHandler;
    }
}
