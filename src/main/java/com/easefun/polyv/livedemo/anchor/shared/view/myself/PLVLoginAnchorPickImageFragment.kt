/*
 * Suspends a coroutine until the user picks one image through the system content chooser, then
 * returns a content Uri that points to a copy of that image in this app's cache. pick() sets the
 * result callback on a new fragment that has no view and adds it to the activity.
 * onActivityCreated then opens the chooser. onActivityResult copies the chosen stream to a cache
 * file, exposes it through the app's file provider, passes success or failure to the callback and
 * removes the fragment. The callback must be assigned before the fragment is attached.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.easefun.polyv.livecommon.module.utils.PLVFileProvider
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * <pre>
 *     desc   : 登录主播图片选择Fragment
 * </pre>
 */
class PLVLoginAnchorPickImageFragment : Fragment() {
    /**
     * Assigned by pick() before the fragment is added; a fragment the system restores has none and
     * removes itself before it asks for an image.
     */
    lateinit var onSelectResult: (Result<Uri>) -> Unit

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restored by the system (rotation, process death): nobody waits for this one any more
        if (!::onSelectResult.isInitialized) {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return
        }
        val mediaChooserIntent = Intent()
        mediaChooserIntent.type = "image/*"
        mediaChooserIntent.action = Intent.ACTION_GET_CONTENT
        mediaChooserIntent.addCategory(Intent.CATEGORY_OPENABLE)
        mediaChooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        val chooserIntent = Intent.createChooser(mediaChooserIntent, "Select Splash Image")
        // Request code 1000 is matched in onActivityResult, so the chooser's answer comes back to
        // this fragment rather than to the host activity.
        startActivityForResult(chooserIntent, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context = context ?: return
        when (requestCode) {
            1000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    if (uri != null) {
                        // The picked content is copied into this app's cache, so the Uri handed
                        // back is served by this app's own provider and not by the source app.
                        val inputStream = context.contentResolver.openInputStream(uri)
                        // The millisecond timestamp gives each pick its own file name; two picks
                        // within the same millisecond would write to the same file.
                        val tempFile = File(context.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
                        inputStream.use { input ->
                            FileOutputStream(tempFile).use { output ->
                                input?.copyTo(output)
                                output.flush()
                            }
                        }
                        // The authority is the app's package name with ".plvfileprovider"
                        // appended, and it must match the provider that serves cacheDir.
                        val tempUri = PLVFileProvider.getUriForFile(
                            context,
                            context.applicationContext.packageName + ".plvfileprovider",
                            tempFile
                        )
                        // Invoking the callback resumes the coroutine suspended in pick() with the
                        // Uri of the copy.
                        onSelectResult(Result.success(tempUri))
                    } else {
                        onSelectResult(Result.failure(IllegalStateException("result is null")))
                    }
                } else {
                    onSelectResult(Result.failure(IllegalStateException("result is not ok: $resultCode")))
                }
                // The fragment removes itself after any result for code 1000;
                // commitAllowingStateLoss lets this commit run even after the activity has saved
                // its state.
                fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * The callback is set inside apply before the transaction, so it is already initialized
         * when onActivityCreated checks it; the fragment is tagged with its simple class name.
         */
        suspend fun pick(activity: FragmentActivity) = suspendCoroutine<Result<Uri>> { cont ->
            val fragment = PLVLoginAnchorPickImageFragment().apply {
                onSelectResult = { cont.resume(it) }
            }
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, fragment::class.java.simpleName)
                .commitAllowingStateLoss()
        }
    }
}
