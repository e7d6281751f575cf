package com.pelrinex.linkmic.model;

/**
 * RTC settings handed to the engine when it is created.
 */
public class PLVRTCConfig {
}
