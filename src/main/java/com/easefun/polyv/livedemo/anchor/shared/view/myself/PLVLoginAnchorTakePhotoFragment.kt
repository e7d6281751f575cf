/*
 * Suspends a coroutine while a camera app takes one photo and writes it directly into an empty
 * cache file shared through the app's file provider. shot() adds a fragment without a view whose
 * callback resumes the coroutine. onActivityCreated creates the target file, stores its Uri in
 * outputUri and starts the capture intent with that Uri as the output. onActivityResult reports
 * the stored Uri on RESULT_OK, or a failure otherwise, then removes the fragment.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.easefun.polyv.livecommon.module.utils.PLVFileProvider
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * <pre>
 *     desc   : 登录主播拍照Fragment
 * </pre>
 */
class PLVLoginAnchorTakePhotoFragment : Fragment() {
    /**
     * Set by shot() before the fragment is added; a restored instance has none and removes itself
     * before it opens the camera.
     */
    lateinit var onSelectResult: (Result<Uri>) -> Unit
    /**
     * Holds the Uri passed to the camera; the result intent is not read, so this is the only link
     * to the photo.
     */
    private var outputUri: Uri? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restored by the system (rotation, process death): nobody waits for this one any more
        if (!::onSelectResult.isInitialized) {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return
        }
        val context = context ?: return
        val tempFile = File(context.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
        // The file is created empty here, and the camera app fills it through the provider Uri.
        tempFile.createNewFile()
        val tempUri = PLVFileProvider.getUriForFile(
            context,
            context.applicationContext.packageName + ".plvfileprovider",
            tempFile
        )
        outputUri = tempUri

        val shotIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        shotIntent.addCategory(Intent.CATEGORY_DEFAULT)
        // These flags grant the camera app read and write access to the provider Uri so it can
        // store the photo there.
        shotIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shotIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri)
        startActivityForResult(shotIntent, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Because EXTRA_OUTPUT was set, the photo is already in the file behind
                    // outputUri, which was assigned before the intent started.
                    onSelectResult(Result.success(outputUri!!))
                } else {
                    onSelectResult(Result.failure(IllegalStateException("result is not ok: $resultCode")))
                }
                fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * Works like pick(): the callback is assigned before the fragment is committed, and the
         * coroutine resumes once a result arrives.
         */
        suspend fun shot(activity: FragmentActivity) = suspendCoroutine<Result<Uri>> { cont ->
            val fragment = PLVLoginAnchorTakePhotoFragment().apply {
                onSelectResult = { cont.resume(it) }
            }
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, fragment::class.java.simpleName)
                .commitAllowingStateLoss()
        }
    }
}
