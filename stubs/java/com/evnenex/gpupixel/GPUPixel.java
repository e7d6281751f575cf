package com.evnenex.gpupixel;

import android.content.Context;

/**
 * Stand-in for GPUPixel's JNI entry class (the native GPUPixel library, renamed to this package, is not
 * served). It keeps the context and hands a frame set "natively" to the source camera of that native id;
 * the filter graph runs on the CPU in Java (see GPUPixelFilter).
 */
public class GPUPixel {
    public interface GPUPixelLandmarkCallback {
        /**
         * @param landmarks normalized (x, y) pairs of the face points, in the order of GPUPixelFilter's constants
         */
        void onFaceLandmark(float[] landmarks);
    }

    private static Context context;

    public static void setContext(Context context) {
        GPUPixel.context = context.getApplicationContext();
    }

    /**
     * Sets the next frame of a source camera: RGBA pixels, one int each with R in the low byte. Only rotation 0
     * is supported by the stand-in.
     */
    public static void nativeSourceCameraSetFrame(long classId, int width, int height, int[] pixels, int rotation) {
        GPUPixelSourceCamera camera = GPUPixelSourceCamera.CAMERAS.get(classId);
        if (camera == null) {
            throw new IllegalStateException("no source camera " + classId);
        }
        if (rotation != 0 || pixels.length < width * height) {
            throw new IllegalArgumentException("frame " + width + "x" + height + " rotation " + rotation);
        }
        camera.setFrame(pixels.clone(), width, height);
    }
}
