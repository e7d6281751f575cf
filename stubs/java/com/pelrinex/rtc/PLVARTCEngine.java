package com.pelrinex.rtc;

import android.content.Context;

/**
 * Stand-in for the Agora RTC engine of the vendor's native SDK (not served); see PLVRTCEngineStandIn.
 */
public class PLVARTCEngine extends PLVRTCEngineStandIn {
    public PLVARTCEngine(Context context, Object eventHandler) {
        super(context, eventHandler);
    }
}
