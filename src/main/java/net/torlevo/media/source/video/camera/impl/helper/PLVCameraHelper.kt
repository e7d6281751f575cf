/*
 * Chooses a camera capture size close to a requested width and height, for both the legacy Camera
 * size list and android.util.Size arrays. Each extension copies the platform sizes into the local
 * Size data class, runs findBestSize on that copy, and maps the winner back to the source element
 * by index. For that reason the copy must keep the source's order.
 */
package net.torlevo.media.source.video.camera.impl.helper

import android.hardware.Camera
import kotlin.math.abs

object PLVCameraHelper {
    data class Size(val width: Int, val height: Int)

    /**
     * Picks the supported size with the same aspect ratio and the closest height,
     * falling back to the closest height when no size shares the aspect ratio.
     */
    fun findBestSize(preferSize: Size, supportSizes: List<Size>): Size {
        val preferRatio = preferSize.width.toFloat() / preferSize.height.toFloat()

        var targetDiff = Float.MAX_VALUE
        var targetSize: Size? = null
        for (supportSize in supportSizes) {
            val ratio = supportSize.width.toFloat() / supportSize.height.toFloat()
            // Ratios within 0.01 count as equal. For example, with a preferred 1280x720 (about
            // 1.778), 1920x1080 passes and 640x480 (1.333) is skipped.
            if (abs(ratio - preferRatio) > 0.01) continue

            // The strict < keeps the first of several sizes whose heights are equally close, in
            // both passes.
            if (abs(supportSize.height - preferSize.height).toFloat() < targetDiff) {
                targetDiff = abs(supportSize.height - preferSize.height).toFloat()
                targetSize = supportSize
            }
        }

        /**
         * This fallback is only reached when no size shares the ratio, and it then ignores the
         * ratio completely.
         */
        if (targetSize == null) {
            targetDiff = Float.MAX_VALUE
            for (supportSize in supportSizes) {
                if (abs(supportSize.height - preferSize.height).toFloat() < targetDiff) {
                    targetDiff = abs(supportSize.height - preferSize.height).toFloat()
                    targetSize = supportSize
                }
            }
        }

        /**
         * supportSizes must be non-empty; otherwise targetSize stays null and this throws.
         */
        return targetSize!!
    }

    fun List<Camera.Size>.findBestSizeFor(width: Int, height: Int): Camera.Size {
        val supportSizes = arrayListOf<Size>()
        for (size in this) {
            supportSizes.add(Size(size.width, size.height))
        }

        // indexOf uses data-class equality, so it returns the first entry with the same
        // dimensions.
        return get(supportSizes.indexOf(findBestSize(Size(width, height), supportSizes)))
    }

    fun Array<android.util.Size>.findBestSizeFor(width: Int, height: Int): android.util.Size {
        val supportSizes = ArrayList<Size>(this.size)
        for (size in this) {
            supportSizes.add(Size(size.width, size.height))
        }

        return get(supportSizes.indexOf(findBestSize(Size(width, height), supportSizes)))
    }
}
