/*
 * Keeps a player's settings in one mutable place. There are two option stores, internal and
 * external, merged on demand with external entries winning, plus plain fields for the display and
 * playback settings. PLVVodMediaPlayer reads the auto-continue flag to decide whether a new
 * resource resumes from saved progress. Setters store values as given, without checks, so
 * setVolume(150) keeps 150 even though cores take 0..100.
 */
package net.torlevo.android.player.core.api.config;

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage;
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView;
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio;
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel;

/**
 * 播放器配置的存储：内部与外部的播放器选项，以及用户设置的画面比例、渲染挂件、日志等级、倍速、音量、循环次数和自动续播
 */
public class PLVMediaPlayerConfigStorage {

    /**
     * Final and created once. The getters hand out these same stores for callers to fill.
     */
    private final PLVMediaPlayerOptionStorage internalPlayerOptionStorage = new PLVMediaPlayerOptionStorage();
    private final PLVMediaPlayerOptionStorage externalPlayerOptionStorage = new PLVMediaPlayerOptionStorage();
    /**
     * The defaults are fit parent, INFO logging, speed 1, volume 100, loop count 1, and
     * auto-continue off.
     */
    private PLVMediaPlayerAspectRatio aspectRatio = PLVMediaPlayerAspectRatio.FIT_PARENT;
    private IPLVMediaPlayerRenderView renderView = null;
    private PLVMediaPlayerLogLevel logLevel = PLVMediaPlayerLogLevel.INFO;
    private float speed = 1F;
    private int volume = 100;
    private int loopCount = 1;
    private boolean enableAutoContinue = false;

    public PLVMediaPlayerOptionStorage getInternalPlayerOptionStorage() {
        return internalPlayerOptionStorage;
    }

    public PLVMediaPlayerOptionStorage getExternalPlayerOptionStorage() {
        return externalPlayerOptionStorage;
    }

    /**
     * 内部与外部选项合并后的新存储，外部选项优先
     */
    public PLVMediaPlayerOptionStorage getAllOptionStorage() {
        // Computed on each call from the two current stores.
        return internalPlayerOptionStorage.plus(externalPlayerOptionStorage);
    }

    public PLVMediaPlayerAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(PLVMediaPlayerAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public IPLVMediaPlayerRenderView getRenderView() {
        return renderView;
    }

    public void setRenderView(IPLVMediaPlayerRenderView renderView) {
        this.renderView = renderView;
    }

    public PLVMediaPlayerLogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(PLVMediaPlayerLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public boolean getEnableAutoContinue() {
        return enableAutoContinue;
    }

    public void setEnableAutoContinue(boolean enableAutoContinue) {
        this.enableAutoContinue = enableAutoContinue;
    }

    /**
     * 清空选项并放开渲染挂件
     */
    public void destroy() {
        // Only the options and the render view are reset. Ratio, log level, speed, volume, loop
        // count and auto-continue keep their values.
        internalPlayerOptionStorage.clean();
        externalPlayerOptionStorage.clean();
        renderView = null;
    }
}
