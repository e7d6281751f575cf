package com.pelrinex.rtc.trtc;

import android.content.Context;

import com.pelrinex.rtc.PLVRTCEngineStandIn;

/**
 * Stand-in for the Tencent TRTC RTC engine of the vendor's native SDK (not served); see PLVRTCEngineStandIn.
 */
public class PLVTRTCEngine extends PLVRTCEngineStandIn {
    public PLVTRTCEngine(Context context, Object eventHandler) {
        super(context, eventHandler);
    }
}
