package com.easefun.torlevo.streameralone.modules.streamer.overlay

import android.net.Uri
import android.support.v4.app.FragmentActivity

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Adds a fragment that lets the user pick a video and suspends until it reports the selection result.
 */
private suspend fun selectVideo(fragActivity: FragmentActivity): Result<Uri> = suspendCoroutine {
    fragActivity.supportFragmentManager.beginTransaction().add(PLVSAStreamerMediaOverlaySelectVideoFragment().apply {
        // Must fire exactly once: suspendCoroutine throws if resumed twice and stays suspended if
        // never called.
        setOnSelectResult { result ->
            it.resume(result)
        }
    }, PLVSAStreamerMediaOverlaySelectVideoFragment::class.java.simpleName).commitAllowingStateLoss()
}
