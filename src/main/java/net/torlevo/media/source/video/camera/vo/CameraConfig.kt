/*
 * Holds the settings for opening a camera: context, requested size, lens facing, an optional
 * render view and an open-request flag. Builder collects these, starting from 1280x720 and front
 * facing, and build turns them into the immutable config.
 */
package net.torlevo.media.source.video.camera.vo

import android.content.Context
import android.view.View

data class CameraConfig(
    val context: Context,
    val width: Int,
    val height: Int,
    val facing: CameraFacing,
    val renderView: View?,
    val requestOpen: Boolean
) {

    class Builder {
        private var context: Context? = null
        private var width: Int = DEFAULT_WIDTH
        private var height: Int = DEFAULT_HEIGHT
        private var facing: CameraFacing = defaultFacing
        private var renderView: View? = null
        private var requestOpen = false

        fun setContext(context: Context) = apply {
            // Stores the application context instead of the caller's, so the config does not keep
            // a shorter-lived context alive.
            this.context = context.applicationContext
        }

        fun setSize(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setFacing(facing: CameraFacing) = apply {
            this.facing = facing
        }

        fun setRenderView(renderView: View?) = apply {
            this.renderView = renderView
        }

        fun setRequestOpen(requestOpen: Boolean) = apply {
            this.requestOpen = requestOpen
        }

        /**
         * setContext must be called before this; otherwise requireNotNull throws
         * IllegalArgumentException.
         */
        fun build() = CameraConfig(
            context = requireNotNull(context),
            width = width,
            height = height,
            facing = facing,
            renderView = renderView,
            requestOpen = requestOpen
        )
    }

    companion object {
        /**
         * Read-only access to the private default, which is FRONT.
         */
        val defaultFacing: CameraFacing get() = DEFAULT_FACING

        private val DEFAULT_FACING = CameraFacing.FRONT
        const val DEFAULT_WIDTH = 1280
        const val DEFAULT_HEIGHT = 720
    }
}
