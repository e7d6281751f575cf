/*
 * Implements the beauty manager interface on top of a GPU filter pipeline that runs frames from a
 * source through lipstick, reshape, beauty, LUT and eye filters to a view. init checks the app's
 * CPU ABI, records an init result and notifies weakly held callbacks. setup then builds the
 * filters and the chain, but only after a successful init and while no pipeline exists. Each
 * option setter pushes a scaled level into the live filter when there is one and also remembers
 * the option, so setup can replay it onto freshly built filters after a release.
 * processTexture2dTo2d reads an input texture into pixels, feeds them to the native source and
 * returns the output texture id.
 */
package com.evnenex.gpupixel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.evnenex.gpupixel.filter.BeautyFaceFilter;
import com.evnenex.gpupixel.filter.EyeBrightenFilter;
import com.evnenex.gpupixel.filter.FaceReshapeFilter;
import com.evnenex.gpupixel.filter.LipstickFilter;
import com.evnenex.gpupixel.filter.LutFilter;
import com.evnenex.gpupixel.util.PixelFormat;
import com.evnenex.gpupixel.util.TextureFormat;
import com.pelrinex.beauty.api.IPLVBeautyManager;
import com.pelrinex.beauty.api.options.PLVBeautyOption;
import com.pelrinex.beauty.api.options.PLVFilterOption;
import com.pelrinex.beauty.api.vo.PLVBeautyInitParam;
import com.pelrinex.beauty.api.vo.PLVBeautyProcessParam;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PLVGPUBeautyManagerImpl implements IPLVBeautyManager {
    private static final String TAG = "PLVGPUBeautyManagerImpl";
    private static final String BEAUTY_TYPE = "gpu";
    private static final String BEAUTY_RESOURCE_VERSION = "4.4.2";

    /**
     * Filter option whose key setFilterOption reads as a numeric LUT id.
     */
    public static class PLvGpuFilterOption extends PLVFilterOption {
        /**
         * The no-effect entry uses key "0", which setFilterOption turns into LUT id 0, and it
         * reports that its intensity cannot be adjusted.
         */
        public static final PLvGpuFilterOption NO_EFFECT_OPTION = new PLvGpuFilterOption("0", "原图",R.drawable.plv_filter_icon_0){
            @Override
            public boolean canAdjustIntensity() {
                return false;
            }
        };

        public PLvGpuFilterOption(String key, String name, Integer iconDrawableId) {
            this.key = key;
            this.name = name;
            this.iconDrawableId = iconDrawableId;
        }
        /**
         * Replaces the parent class's static NO_EFFECT_OPTION, a value shared by every user of
         * that class, with this implementation's entry; init calls it on each successful run.
         */
        public static void setupNoEffectOption(){
            PLVFilterOption.NO_EFFECT_OPTION = NO_EFFECT_OPTION;
        }
    }

    /**
     * Every supported option maps to itself, so the map acts as a set: isBeautyOptionSupport tests
     * for a non-null lookup, and any option not listed here, or null, reads as unsupported.
     */
    private static final Map<PLVBeautyOption, PLVBeautyOption> OPTION_MAP = new HashMap<PLVBeautyOption, PLVBeautyOption>() {
        {
            put(PLVBeautyOption.BEAUTY_WHITEN, PLVBeautyOption.BEAUTY_WHITEN);
            put(PLVBeautyOption.BEAUTY_SMOOTH, PLVBeautyOption.BEAUTY_SMOOTH);
            put(PLVBeautyOption.RESHAPE_DEFORM_OVERALL, PLVBeautyOption.RESHAPE_DEFORM_OVERALL);
            put(PLVBeautyOption.RESHAPE_DEFORM_EYE, PLVBeautyOption.RESHAPE_DEFORM_EYE);
            put(PLVBeautyOption.RESHAPE_BEAUTY_BRIGHTEN_EYE, PLVBeautyOption.RESHAPE_BEAUTY_BRIGHTEN_EYE);
            put(PLVBeautyOption.RESHAPE_DEFORM_ZOOM_JAWBONE, PLVBeautyOption.RESHAPE_DEFORM_ZOOM_JAWBONE);
            put(PLVBeautyOption.RESHAPE_DEFORM_ZOOM_MOUTH, PLVBeautyOption.RESHAPE_DEFORM_ZOOM_MOUTH);
            put(PLVBeautyOption.RESHAPE_DEFORM_NOSE, PLVBeautyOption.RESHAPE_DEFORM_NOSE);
            put(PLVBeautyOption.RESHAPE_DEFORM_FOREHEAD, PLVBeautyOption.RESHAPE_DEFORM_FOREHEAD);
            put(PLVBeautyOption.RESHAPE_BEAUTY_WHITEN_TEETH, PLVBeautyOption.RESHAPE_BEAUTY_WHITEN_TEETH);
            put(PLVBeautyOption.RESHAPE_BEAUTY_LIPSTICK, PLVBeautyOption.RESHAPE_BEAUTY_LIPSTICK);
        }
    };

    @Override
    public void setInitParam(PLVBeautyInitParam initParam) {

    }

    @Override
    public void assignImpl(String className) {


    }

    /**
     * Lets callInitCallback apply one notification to each live callback.
     */
    private interface InitCallbackConsumer {
        void onCallback(InitCallback callback);
    }

    /**
     * Holds weak references, so registering here does not keep a listener alive; cleared entries
     * are pruned during notification.
     */
    private final List<WeakReference<InitCallback>> initCallbackList = new ArrayList<>();
    @Override
    public void addInitCallback(WeakReference<InitCallback> callback) {
        // If init or destroy has already set a result, the new listener hears it at once. It is
        // still added to the list, so a later init or destroy notifies it again. After a failed
        // ABI check initResult stays null, so no immediate call happens in that case.
        if (initResult != null) {
            InitCallback initCallback = callback.get();
            if (initCallback != null) {
                initCallback.onFinishInit(initResult);
            }
        }
        initCallbackList.add(callback);
    }

    /**
     * Last applied option for each effect, or null when it is removed or cleared. setup replays
     * each non-null one onto newly built filters, and release leaves these fields in place.
     */
    private PLVBeautyOption smoothLevel;
    private PLVBeautyOption thinLevel;
    private PLVBeautyOption bigeyeLevel;
    private PLVBeautyOption jawSlimLevel;
    private PLVBeautyOption mouthShrinkLevel;
    private PLVBeautyOption noseShrinkLevel;
    private PLVBeautyOption foreheadShrinkLevel;
    private PLVBeautyOption lipstickLevel;
    private PLVBeautyOption teethWhitenLevel;
    private PLVBeautyOption brighteneyeLevel;
    private PLVBeautyOption whiteLevel;
    /**
     * Set only by a successful init and cleared by destroy; setup refuses to run while it is null.
     */
    private Context appContext;
    private PLVFilterOption filterOption;
    /**
     * Set from setup until release. processTexture2dTo2d returns its input unchanged while it is
     * null.
     */
    private GPUPixelSourceCamera sourceCamera;
    private GPUPixelView surfaceView;
    private BeautyFaceFilter beautyFaceFilter;
    private LutFilter lutFilter;
    private FaceReshapeFilter faceReshapeFilter;
    private LipstickFilter lipstickFilter;

    private EyeBrightenFilter eyeFilter;

    /**
     * Null until init succeeds, 0 after success and -9 after destroy. It is volatile so a reader
     * on another thread sees the latest value.
     */
    private volatile Integer initResult = null;

    /**
     * Cached ABI check result: null until checkAppCpuAbiSupport runs, then true or false.
     */
    private Boolean isAppCpuAbiSupport = null;



    @Override
    public void init(Context context) {



        // On an unsupported ABI the callbacks receive -8, but initResult and appContext stay
        // unset, so a later setup only logs and returns.
        if(!checkAppCpuAbiSupport(context)){
            callInitCallback(new InitCallbackConsumer() {
                @Override
                public void onCallback(InitCallback callback) {
                    callback.onFinishInit(-8);
                }
            });
            return ;
        }

        appContext = context.getApplicationContext();

        // Installs this implementation's no-effect filter entry as the shared default.
        PLvGpuFilterOption.setupNoEffectOption();

        GPUPixel.setContext(context);

        // Set before notifying, so each callback, and any listener added later through
        // addInitCallback, reads 0.
        initResult = 0;

        callInitCallback(new InitCallbackConsumer() {
            @Override
            public void onCallback(InitCallback callback) {
                callback.onFinishInit(initResult);
            }
        });
    }



    @Override
    public void setup(SetupCallback callback) {
        // Preconditions: init must have succeeded, the ABI check must not have failed, and no
        // pipeline may exist yet. On any failure setup only logs, and the callback is not called.
        if (appContext == null) {
            Log.e(TAG, "setup fail, appContext == null");
            return;
        }
        if (!isBeautySupport()) {
            Log.e(TAG, "setup fail, checkAppCpuAbiSupport is false");
            return;
        }
        if (this.sourceCamera != null) {
            Log.e(TAG, "setup fail, sourceCamera != null");
            return;
        }
        // The filters are rebuilt on each setup, so the stored options must be replayed below
        // before they take effect.
        this.beautyFaceFilter = new BeautyFaceFilter();
        this.faceReshapeFilter = new FaceReshapeFilter();
        this.eyeFilter = new EyeBrightenFilter();

        this.lutFilter = new LutFilter();
        this.lipstickFilter = new LipstickFilter();


        this.sourceCamera = new GPUPixelSourceCamera(appContext);
        this.surfaceView = new GPUPixelView(appContext);

        // Filter chain: camera -> lipstick -> reshape -> beauty -> lut -> eye -> view
        this.sourceCamera.addTarget(this.lipstickFilter);
        this.lipstickFilter.addTarget(this.faceReshapeFilter);
        this.faceReshapeFilter.addTarget(this.beautyFaceFilter);
        this.beautyFaceFilter.addTarget(this.lutFilter);
        this.lutFilter.addTarget(this.eyeFilter);
        this.eyeFilter.addTarget(this.surfaceView);
        this.sourceCamera.passthroughTargetView(surfaceView);


        // Each landmark array from the source goes to the three filters that work on facial
        // features; the beauty and LUT filters receive none.
        this.sourceCamera.setLandmarkCallbck(new GPUPixel.GPUPixelLandmarkCallback() {
            @Override
            public void onFaceLandmark(float[] landmarks) {
                faceReshapeFilter.setFaceLandmark(landmarks);
                eyeFilter.setFaceLandmark(landmarks);
                lipstickFilter.setFaceLandmark(landmarks);
            }
        });
        // Replays the remembered options through updateBeautyOption, which now finds non-null
        // filters and applies the scaled levels.
        if (smoothLevel != null) {
            updateBeautyOption(smoothLevel);
        }
        if(whiteLevel!=null){
            updateBeautyOption(whiteLevel);
        }
        if (thinLevel != null) {
            updateBeautyOption(thinLevel);
        }
        if (bigeyeLevel != null) {
            updateBeautyOption(bigeyeLevel);
        }
        if (brighteneyeLevel != null) {
            updateBeautyOption(brighteneyeLevel);
        }
        if (jawSlimLevel != null) {
            updateBeautyOption(jawSlimLevel);
        }
        if (mouthShrinkLevel != null) {
            updateBeautyOption(mouthShrinkLevel);
        }
        if (noseShrinkLevel != null) {
            updateBeautyOption(noseShrinkLevel);
        }
        if (foreheadShrinkLevel != null) {
            updateBeautyOption(foreheadShrinkLevel);
        }
        if (teethWhitenLevel != null) {
            updateBeautyOption(teethWhitenLevel);
        }
        if (lipstickLevel != null) {
            updateBeautyOption(lipstickLevel);
        }
        // Reapplies the last filter choice so the new LUT filter gets its id and intensity again.
        if (filterOption != null) {
            setFilterOption(filterOption);
        }
        if (callback!=null){
            callback.onSetup(true);
        }
        Log.i(TAG, "setup finish");
    }

    @Override
    public boolean isBeautySupport() {
        // True while the ABI has not been checked; only a failed check makes it false.
        return isAppCpuAbiSupport == null || isAppCpuAbiSupport;
    }

    @Override
    public boolean isBeautyOptionSupport(PLVBeautyOption beautyOption) {
        return OPTION_MAP.get(beautyOption) != null;
    }

    @Override
    public String getType() {
        return BEAUTY_TYPE;
    }

    @Override
    public String getVersion() {
        return BEAUTY_RESOURCE_VERSION;
    }

    @Override
    public void updateBeautyOption(PLVBeautyOption option) {
        // Each case scales the intensity for its filter and applies it only if setup has built
        // that filter. It stores the option either way, so setup can apply it later. Whiten uses
        // 0.4 times the intensity (0.5 gives 0.2), smooth uses 1.25 times (0.8 gives 1.0), overall
        // thinning uses 0.05 times and eye enlarging 0.2 times. The other effects pass the
        // intensity unchanged. A null option throws NullPointerException from the switch, and
        // options not listed here are ignored.
        switch (option) {
            case BEAUTY_WHITEN:
                if (this.beautyFaceFilter != null)
                    this.beautyFaceFilter.setWhiteLevel(0.4f * option.getIntensity());
                whiteLevel = option;
                break;
            case BEAUTY_SMOOTH:
                if (this.beautyFaceFilter != null)
                    this.beautyFaceFilter.setSmoothLevel(1.25f * option.getIntensity());
                smoothLevel = option;
                break;
            case RESHAPE_DEFORM_OVERALL:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setThinLevel(0.05f * option.getIntensity());
                thinLevel = option;
                break;
            case RESHAPE_DEFORM_EYE:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setBigeyeLevel(0.2f * option.getIntensity());
                bigeyeLevel = option;

                break;
            case RESHAPE_BEAUTY_BRIGHTEN_EYE:
                if (this.eyeFilter != null)
                    this.eyeFilter.setBrighteneyeLevel(option.getIntensity());
                brighteneyeLevel = option;
                break;
            case RESHAPE_DEFORM_ZOOM_JAWBONE:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setJawSlimLevel(option.getIntensity());
                jawSlimLevel = option;
                break;
            case RESHAPE_DEFORM_ZOOM_MOUTH:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setMouthShrinkLevel(option.getIntensity());
                mouthShrinkLevel = option;
                break;
            case RESHAPE_DEFORM_NOSE:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setNoseShrinkLevel(option.getIntensity());
                noseShrinkLevel = option;
                break;
            case RESHAPE_DEFORM_FOREHEAD:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setForeheadShrinkLevel(option.getIntensity());
                foreheadShrinkLevel = option;
                break;
            case RESHAPE_BEAUTY_WHITEN_TEETH:
                if (this.lipstickFilter != null)
                    this.lipstickFilter.setTeethWhitenLevel(option.getIntensity());
                teethWhitenLevel = option;
                break;
            case RESHAPE_BEAUTY_LIPSTICK:
                if (this.lipstickFilter != null)
                    this.lipstickFilter.setLipstickLevel(option.getIntensity());
                lipstickLevel = option;
                break;
        }
    }

    @Override
    public void removeBeautyOption(PLVBeautyOption option) {
        // Sets the effect's level to zero on its live filter and forgets the stored option, so a
        // later setup will not bring it back.
        switch (option) {
            case BEAUTY_WHITEN:
                if (this.beautyFaceFilter != null)
                    this.beautyFaceFilter.setWhiteLevel(0.0f);
                whiteLevel = null;
                break;
            case BEAUTY_SMOOTH:
                if (this.beautyFaceFilter != null)
                    this.beautyFaceFilter.setSmoothLevel(0.0f);
                smoothLevel = null;
                break;
            case RESHAPE_DEFORM_OVERALL:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setThinLevel(0.0f);
                thinLevel = null;
                break;
            case RESHAPE_DEFORM_EYE:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setBigeyeLevel(0.0f);
                bigeyeLevel = null;

                break;
            case RESHAPE_BEAUTY_BRIGHTEN_EYE:
                if (this.eyeFilter != null)
                    this.eyeFilter.setBrighteneyeLevel(0.0f);
                brighteneyeLevel = null;
                break;
            case RESHAPE_DEFORM_ZOOM_JAWBONE:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setJawSlimLevel(0f);
                jawSlimLevel = null;
                break;
            case RESHAPE_DEFORM_ZOOM_MOUTH:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setMouthShrinkLevel(0f);
                mouthShrinkLevel = null;
                break;
            case RESHAPE_DEFORM_NOSE:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setNoseShrinkLevel(0f);
                noseShrinkLevel = null;
                break;
            case RESHAPE_DEFORM_FOREHEAD:
                if (this.faceReshapeFilter != null)
                    this.faceReshapeFilter.setForeheadShrinkLevel(0f);
                foreheadShrinkLevel = null;
                break;
            case RESHAPE_BEAUTY_WHITEN_TEETH:
                if (this.lipstickFilter != null)
                    this.lipstickFilter.setTeethWhitenLevel(0f);
                teethWhitenLevel = null;
                break;
            case RESHAPE_BEAUTY_LIPSTICK:
                if (this.lipstickFilter != null)
                    this.lipstickFilter.setLipstickLevel(0f);
                lipstickLevel = null;
                break;
        }
    }

    @Override
    public void clearBeautyOption() {
        // Zeros every level on whichever filters exist and forgets every stored option; the filter
        // choice is left untouched.
        if (this.beautyFaceFilter != null) {
            this.beautyFaceFilter.setSmoothLevel(0.0f);
            this.beautyFaceFilter.setWhiteLevel(0.0f);
        }
        if (this.faceReshapeFilter != null) {
            this.faceReshapeFilter.setThinLevel(0.0f);
            this.faceReshapeFilter.setBigeyeLevel(0.0f);
            this.faceReshapeFilter.setJawSlimLevel(0.0f);
            this.faceReshapeFilter.setMouthShrinkLevel(0.0f);
            this.faceReshapeFilter.setNoseShrinkLevel(0.0f);
            this.faceReshapeFilter.setForeheadShrinkLevel(0.0f);
        }
        if (this.lipstickFilter != null) {
            this.lipstickFilter.setTeethWhitenLevel(0.0f);
            this.lipstickFilter.setLipstickLevel(0.0f);
        }
        if (this.eyeFilter != null) {
            this.eyeFilter.setBrighteneyeLevel(0.0f);
        }
        smoothLevel = null;
        whiteLevel = null;
        thinLevel = null;
        bigeyeLevel = null;
        brighteneyeLevel = null;
        jawSlimLevel = null;
        mouthShrinkLevel = null;
        noseShrinkLevel = null;
        foreheadShrinkLevel = null;
        teethWhitenLevel = null;
        lipstickLevel = null;
    }

    @Override
    public List<? extends PLVFilterOption> getSupportFilterOption() {
        return LutFilter.getSupportFilterOption();
    }

    @Override
    public void setFilterOption(PLVFilterOption option) {
        // A null option resets the LUT filter to id 0, when that filter exists, and returns at
        // once.
        if (option == null) {
            if (this.lutFilter != null) {
                this.lutFilter.setLutId(0);
            }
            return;
        }
        // Stored before the filter check, so that when this is called before setup, setup can
        // still apply the choice later.
        filterOption = option;
        int index = 0;
        try {
            // The key is parsed as the LUT id: key "3" selects id 3 and a null key gives 0. A
            // non-numeric key throws, the exception is printed, and the id stays at 0.
            index = Integer.parseInt(option.getKey() == null ? "0" : option.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.lutFilter != null) {
            this.lutFilter.setLutId(index);
            this.lutFilter.setLutIntensity(option.getIntensity());
        }
    }

    @Override
    public void processTexture2dTo2d(int input, int output, PLVBeautyProcessParam param) {
    }

    @Override
    public int processTexture2dTo2d(int input, PLVBeautyProcessParam param) {
        // Without a pipeline the input texture id is handed back unchanged, so the caller still
        // gets a texture id.
        if (sourceCamera == null) {
            Log.e(TAG, "processTexture2dTo2d fail, sourceCamera is null");
            return input;
        }
        // Reads the input 2D texture back as RGBA8888 bytes at the frame's width and height.
        ByteBuffer byteBuffer = sourceCamera.tempImageUtil.transferTextureToBuffer(
                input,
                TextureFormat.Texture2D,
                PixelFormat.RGBA8888,
                param.getWidth(),
                param.getHeight(),
                1f);
        ((Buffer) byteBuffer).position(byteBuffer.limit());
        ((Buffer) byteBuffer).flip();
        // The position and flip calls above make the whole filled buffer readable from index 0.
        // Little-endian order then packs each four-byte RGBA pixel into one int, with red in the
        // low byte.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer sourcePixelsIntBuffer = byteBuffer.asIntBuffer();
        // Holds one int per pixel, so a buffer covering a 640 by 480 frame yields 307,200 entries.
        int[] inputPixelArray = new int[sourcePixelsIntBuffer.remaining()];
        sourcePixelsIntBuffer.get(inputPixelArray);
        // Hands the pixel array, at the frame's width and height, to the native source object
        // named by the camera's native id as its current frame.
        GPUPixel.nativeSourceCameraSetFrame(
                sourceCamera.getNativeClassID(),
                param.getWidth(), param.getHeight(), inputPixelArray, 0);
        // Runs the frame through the filter chain; the result is then read back as the raw output
        // texture id of the source's target view.
        sourceCamera.proceed(true, true);
        return sourceCamera.tempTargetView.getRawOutputTextureId();
    }

    @Override
    public int processTextureOesTo2d(int input, PLVBeautyProcessParam param) {
        return 0;
    }

    @Override
    public void processTextureOesTo2d(int input, int output, PLVBeautyProcessParam param) {

    }

    @Override
    public void processTextureOesToRgba(int textureOES, ByteBuffer rgba, PLVBeautyProcessParam param) {

    }

    @Override
    public void setCameraFacing(boolean isFront) {

    }

    @Override
    public void release() {
        // Destroys the source and drops every filter reference so setup can build a new pipeline.
        // appContext, initResult and the stored options are kept, so setup can run again and
        // replay them.
        if (this.sourceCamera != null) {
            this.sourceCamera.destroy();
            this.sourceCamera = null;
        }
        this.surfaceView = null;
        this.beautyFaceFilter = null;
        this.faceReshapeFilter = null;
        this.eyeFilter = null;
        this.lutFilter = null;
        this.lipstickFilter = null;
    }

    @Override
    public void destroy() {

        // Clearing appContext makes later setup calls fail. -9 is stored before notifying, so both
        // current listeners and later addInitCallback callers receive it. The pipeline itself is
        // left for release.
        appContext = null;
        initResult = -9;
        callInitCallback(new InitCallbackConsumer() {
            @Override
            public void onCallback(InitCallback callback) {
                callback.onFinishInit(initResult);
            }
        });
    }

    private void callInitCallback(InitCallbackConsumer consumer) {
        // An explicit iterator lets null or cleared references be removed during the loop without
        // a ConcurrentModificationException.
        Iterator<WeakReference<InitCallback>> iterator = initCallbackList.iterator();
        while (iterator.hasNext()) {
            WeakReference<InitCallback> ref = iterator.next();
            if (ref == null) {
                iterator.remove();
                continue;
            }
            InitCallback callback = ref.get();
            if (callback == null) {
                iterator.remove();
                continue;
            }
            consumer.onCallback(callback);
        }
    }

    private boolean checkAppCpuAbiSupport(Context context){
        // Every outcome is cached in isAppCpuAbiSupport, which isBeautySupport reads.
        if (context == null){
            isAppCpuAbiSupport = false;
            return false;
        }
        try {
            List<String> abiList = new ArrayList<>(
                    Arrays.asList("arm64-v8a", "armeabi-v7a")
            );
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Reads the hidden primaryCpuAbi field by reflection, and only the two ARM ABIs pass.
            // A null field value fails contains and returns false without trying the fallback.
            Field primaryCpuAbiField = ApplicationInfo.class.getDeclaredField("primaryCpuAbi");
            primaryCpuAbiField.setAccessible(true);
            String primaryCpuAbi = (String) primaryCpuAbiField.get(applicationInfo);
            isAppCpuAbiSupport = abiList.contains(primaryCpuAbi);
            return isAppCpuAbiSupport;
        } catch (Throwable t) {
            // Hidden field not accessible: fall back to the native library directory name
        }
        // The fallback matches the end of the native library directory, or any path segment that
        // starts with the ABI name. A directory ending in arm64 passes on the first entry, and one
        // ending in x86 fails both.
        List<String> abiList = new ArrayList<>(
                Arrays.asList("arm64", "arm")
        );
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        for (String abi : abiList) {
            if (nativeLibraryDir.endsWith(abi) || nativeLibraryDir.contains(File.separator + abi)) {
                isAppCpuAbiSupport = true;
                return true;
            }
        }
        isAppCpuAbiSupport = false;
        return false;
    }


}
