package com.pelrinex.rtc.urtc;

import android.content.Context;

import com.pelrinex.rtc.PLVRTCEngineStandIn;

/**
 * Stand-in for the UCloud URTC RTC engine of the vendor's native SDK (not served); see PLVRTCEngineStandIn.
 */
public class PLVURTCEngine extends PLVRTCEngineStandIn {
    public PLVURTCEngine(Context context, Object eventHandler) {
        super(context, eventHandler);
    }
}
