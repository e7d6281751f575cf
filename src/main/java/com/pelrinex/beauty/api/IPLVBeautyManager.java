/*
 * Declares the calls a beauty engine offers. The init parameters and the implementation class are
 * set before init, init results go to the registered callbacks, and setup reports through its own
 * callback. After that, beauty options and a single filter are applied, and each frame's texture
 * goes through a process call together with its size.
 */
package com.pelrinex.beauty.api;

import android.content.Context;

import com.pelrinex.beauty.api.options.PLVBeautyOption;
import com.pelrinex.beauty.api.options.PLVFilterOption;
import com.pelrinex.beauty.api.vo.PLVBeautyInitParam;
import com.pelrinex.beauty.api.vo.PLVBeautyProcessParam;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A beauty engine: init once, set up its filter graph, set beauty levels and a filter, and process the
 * frames of a stream as textures.
 */
public interface IPLVBeautyManager {

    interface InitCallback {
        /**
         * @param code 0 when init succeeded, otherwise the engine's error code
         */
        void onFinishInit(int code);
    }

    interface SetupCallback {
        void onSetup(boolean success);
    }

    void setInitParam(PLVBeautyInitParam initParam);

    void assignImpl(String className);

    /**
     * Held weakly, so a callback with no other strong reference may be collected and never called.
     */
    void addInitCallback(WeakReference<InitCallback> callback);

    void init(Context context);

    void setup(SetupCallback callback);

    boolean isBeautySupport();

    boolean isBeautyOptionSupport(PLVBeautyOption beautyOption);

    String getType();

    String getVersion();

    void updateBeautyOption(PLVBeautyOption option);

    void removeBeautyOption(PLVBeautyOption option);

    void clearBeautyOption();

    List<? extends PLVFilterOption> getSupportFilterOption();

    void setFilterOption(PLVFilterOption option);

    /**
     * The two-texture forms write into the output texture they are given; the one-texture forms
     * return an int instead.
     */
    void processTexture2dTo2d(int input, int output, PLVBeautyProcessParam param);

    int processTexture2dTo2d(int input, PLVBeautyProcessParam param);

    int processTextureOesTo2d(int input, PLVBeautyProcessParam param);

    void processTextureOesTo2d(int input, int output, PLVBeautyProcessParam param);

    /**
     * Reads an OES camera texture and fills the given buffer with RGBA pixels.
     */
    void processTextureOesToRgba(int textureOES, ByteBuffer rgba, PLVBeautyProcessParam param);

    void setCameraFacing(boolean isFront);

    void release();

    void destroy();
}
