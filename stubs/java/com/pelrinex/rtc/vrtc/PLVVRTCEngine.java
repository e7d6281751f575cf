package com.pelrinex.rtc.vrtc;

import android.content.Context;

import com.pelrinex.rtc.PLVRTCEngineStandIn;

/**
 * Stand-in for the Volcengine RTC engine of the vendor's native SDK (not served); see PLVRTCEngineStandIn.
 */
public class PLVVRTCEngine extends PLVRTCEngineStandIn {
    public PLVVRTCEngine(Context context, Object eventHandler) {
        super(context, eventHandler);
    }
}
