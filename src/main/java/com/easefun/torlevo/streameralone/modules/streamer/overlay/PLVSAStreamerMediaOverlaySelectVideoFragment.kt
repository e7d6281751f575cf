/*
 * Opens the system content chooser for a video once its activity is created. It then passes the
 * picked Uri, or a failure when nothing came back, to the callback set through setOnSelectResult.
 * The callback has to be set before the chooser returns, or the result is dropped. After
 * reporting, the fragment removes itself.
 */
package com.easefun.torlevo.streameralone.modules.streamer.overlay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * A headless fragment that asks for one video once attached, reports the result and removes
 * itself.
 */
class PLVSAStreamerMediaOverlaySelectVideoFragment : Fragment() {

    /**
     * Null until set, and set back to null after the one report.
     */
    private var onSelectResult: ((Result<Uri>) -> Unit)? = null

    fun setOnSelectResult(onSelectResult: (Result<Uri>) -> Unit) {
        this.onSelectResult = onSelectResult
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this fragment's own chooser request is handled.
        if (requestCode != REQUEST_CODE) return
        val uri = data?.data
        onSelectResult?.invoke(
            if (resultCode == Activity.RESULT_OK && uri != null) Result.success(uri)
            else Result.failure(IllegalStateException("No video selected"))
        )
        // Reported once only: the caller resumes a coroutine with it.
        onSelectResult = null
        // commitAllowingStateLoss avoids the IllegalStateException that commit would throw if the
        // activity has already saved its state.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    private companion object {
        const val REQUEST_CODE = 1001
    }
}
