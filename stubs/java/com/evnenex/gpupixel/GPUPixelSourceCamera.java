package com.evnenex.gpupixel;

import android.content.Context;

import com.evnenex.gpupixel.util.ImageUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for GPUPixel's camera source (see GPUPixel). It holds the frame set through
 * GPUPixel.nativeSourceCameraSetFrame and, on proceed, reports face landmarks and runs the frame through its
 * targets. Face detection stands in for GPUPixel's landmark model: every frame holds one face, centred and
 * filling it, at the fixed points of FACE.
 */
public class GPUPixelSourceCamera extends GPUPixelSource {
    static final Map<Long, GPUPixelSourceCamera> CAMERAS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private static final float[] FACE = {
            0.35f, 0.40f, 0.65f, 0.40f, 0.50f, 0.55f, 0.50f, 0.72f,
            0.25f, 0.60f, 0.75f, 0.60f, 0.50f, 0.90f, 0.50f, 0.18f};

    public final ImageUtil tempImageUtil = new ImageUtil();
    public GPUPixelView tempTargetView;
    private final long nativeClassID = NEXT_ID.incrementAndGet();
    private GPUPixel.GPUPixelLandmarkCallback landmarkCallback;
    private int[] frame;
    private int frameWidth;
    private int frameHeight;

    public GPUPixelSourceCamera(Context context) {
        CAMERAS.put(nativeClassID, this);
    }

    public long getNativeClassID() {
        return nativeClassID;
    }

    public void passthroughTargetView(GPUPixelView view) {
        tempTargetView = view;
    }

    public void setLandmarkCallbck(GPUPixel.GPUPixelLandmarkCallback callback) {
        landmarkCallback = callback;
    }

    void setFrame(int[] pixels, int width, int height) {
        frame = pixels;
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Runs the current frame through the graph; the view at its end renders it into its output texture.
     */
    public void proceed(boolean updateTargets, boolean requestRender) {
        if (frame == null) {
            return;
        }
        if (landmarkCallback != null) {
            landmarkCallback.onFaceLandmark(FACE.clone());
        }
        if (updateTargets) {
            push(frame, frameWidth, frameHeight);
        }
    }

    public void destroy() {
        CAMERAS.remove(nativeClassID);
        removeAllTargets();
        frame = null;
        tempTargetView = null;
    }
}
