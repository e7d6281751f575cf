/*
 * An overlay that lets the anchor replace the profile avatar, either by picking an image or by
 * taking a photo, then cropping it and passing the bitmap to the view model. Watchers set up on
 * attach, and disposed on detach, drive its visibility from the profileEdit state and its preview
 * image from the profile state. Each action runs as a coroutine on a scope taken from the
 * dependency scope. It picks or shoots an image, crops it, deletes the source uri, then stores the
 * result on the IO dispatcher. The close button and the back key both clear the edit flag.
 */
package com.easefun.polyv.livedemo.anchor.shared.view.myself

import android.Manifest
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.easefun.polyv.livecommon.module.utils.imageloader.loadImage
import com.easefun.polyv.livedemo.R
import com.easefun.torlevo.livedemo.anchor.shared.di.localAnchorDependScope
import com.easefun.torlevo.livedemo.anchor.shared.di.localOnBackPressHandler
import com.easefun.torlevo.livedemo.anchor.shared.viewmodel.PLVLoginAnchorViewModel
import com.pelrinex.foundationsdk.permission.PLVFastPermission
import com.pelrinex.foundationsdk.permission.PLVOnPermissionCallback

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import net.torlevo.android.common.libs.lang.misc.once
import net.torlevo.android.common.libs.lang.state.watchStates

class PLVLoginAnchorProfileEditAvatarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The view lookups are lazy because the children exist only after init inflates the layout
     * into this view.
     */
    private val loginAnchorProfileEditCloseIv by lazy {
        findViewById<ImageView>(R.id.plv_login_anchor_profile_edit_close_iv)
    }

    private val loginAnchorProfileEditAvatarIv by lazy {
        findViewById<CircleImageView>(R.id.plv_login_anchor_profile_edit_avatar_iv)
    }

    private val loginAnchorProfileEditActionsLayout by lazy {
        findViewById<LinearLayout>(R.id.plv_login_anchor_profile_edit_actions_layout)
    }

    private val loginAnchorProfileEditSelectPicLayout by lazy {
        findViewById<LinearLayout>(R.id.plv_login_anchor_profile_edit_select_pic_layout)
    }

    private val loginAnchorProfileEditTakePhotoLayout by lazy {
        findViewById<LinearLayout>(R.id.plv_login_anchor_profile_edit_take_photo_layout)
    }

    init {
        // This must run before the listeners are attached, since each lazy lookup resolves on its
        // first use here.
        LayoutInflater.from(context).inflate(R.layout.plv_login_anchor_profile_edit_avatar_layout, this, true)
        loginAnchorProfileEditSelectPicLayout.setOnClickListener {
            updateAvatarBySelect()
        }
        loginAnchorProfileEditTakePhotoLayout.setOnClickListener {
            updateAvatarByTakePhoto()
        }
        loginAnchorProfileEditCloseIv.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * This is resolved again on every access and is null when no dependency scope is reachable.
     * The watchers dereference it with !!, so attaching requires a scope that provides the view
     * model.
     */
    private val viewModel: PLVLoginAnchorViewModel?
        get() = localAnchorDependScope.on(this).current()?.get(PLVLoginAnchorViewModel::class.java)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout preview has no dependency scope, so registration and watchers are skipped
        // there.
        if (isInEditMode) return

        // This is wrapped in once, so detaching and re-attaching does not register a second
        // handler.
        registerOnBackPress()

        watchStates {
            // The overlay is shown only when editAvatar is exactly true. A null profileEdit value
            // hides it.
            visibility = if (viewModel!!.profileEdit.value?.editAvatar == true) VISIBLE else GONE
        }.disposeOnDetached(this)

        watchStates {
            val avatar = viewModel!!.profile.value?.avatar
            loginAnchorProfileEditAvatarIv.loadImage(avatar)
        }.disposeOnDetached(this)

    }

    private fun updateAvatarBySelect() {
        val scope = localAnchorDependScope.on(this).current()?.get(CoroutineScope::class.java) ?: return
        scope.launch(Dispatchers.Main) {
            val activity = context as FragmentActivity
            // getOrThrow turns a failed pick or crop into an exception. That ends the coroutine
            // before the deletion and setAvatar steps.
            val uri = PLVLoginAnchorPickImageFragment.pick(activity).getOrThrow()
            val croppedBitmap = PLVLoginAnchorCropImageFragment.crop(activity, uri).getOrThrow()
            // the source image is only needed for cropping; it is a file-provider uri, so the provider deletes it
            context.contentResolver.delete(uri, null, null)
            withContext(Dispatchers.IO) {
                viewModel?.setAvatar(croppedBitmap)
            }
        }
    }

    private fun updateAvatarByTakePhoto() {
        val scope = localAnchorDependScope.on(this).current()?.get(CoroutineScope::class.java) ?: return
        scope.launch(Dispatchers.Main) {
            // This throws if any permission is refused, so the camera is never opened without
            // CAMERA granted.
            requirePermission(listOf(Manifest.permission.CAMERA))

            val activity = context as FragmentActivity
            val uri = PLVLoginAnchorTakePhotoFragment.shot(activity).getOrThrow()
            val croppedBitmap = PLVLoginAnchorCropImageFragment.crop(activity, uri).getOrThrow()
            // the source image is only needed for cropping; it is a file-provider uri, so the provider deletes it
            context.contentResolver.delete(uri, null, null)
            withContext(Dispatchers.IO) {
                viewModel?.setAvatar(croppedBitmap)
            }
        }
    }

    private suspend fun requirePermission(permissions: List<String>) {
        // This suspends until the permission callback fires. Full grant resumes normally, and a
        // partial grant resumes with an exception.
        return suspendCancellableCoroutine { cont ->
            PLVFastPermission.getInstance().start(context as FragmentActivity, permissions, object : PLVOnPermissionCallback {
                override fun onAllGranted() {
                    cont.resume(Unit)
                }

                override fun onPartialGranted(granted: ArrayList<String>?, denied: ArrayList<String>?, ignored: ArrayList<String>) {
                    cont.resumeWithException(RuntimeException("Permissions not granted"))
                }
            })
        }
    }

    private val registerOnBackPress = once {
        // The handler returns the result of onBackPressed. That consumes the key only while the
        // avatar editor is open.
        localOnBackPressHandler.on(this).current()?.register(20) {
            return@register onBackPressed()
        }
    }

    /**
     * Returns true after hiding the editor, and false when it was not showing, so the caller knows
     * whether the press was handled.
     */
    private fun onBackPressed(): Boolean {
        if (viewModel?.profileEdit?.value?.editAvatar == true) {
            viewModel?.showEditAvatar(false)
            return true
        }
        return false
    }
}
