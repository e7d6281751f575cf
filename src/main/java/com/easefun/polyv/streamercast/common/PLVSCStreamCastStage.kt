/*
 * Names the three cast stages; the scan-connect activity shows a different layout and set of
 * controls for each one.
 */
package com.easefun.polyv.streamercast.common

/**
 * The stages of the stream-cast scene, in the order a cast goes through them.
 */
enum class PLVSCStreamCastStage {
    START_UP,
    COUNT_DOWN,
    CASTING,
}
