/*
 * Holds the screen-share encode template from JSON: a default quality level, a list of screen
 * settings per quality, and one GOP value shared by all of them. getDefaultScreenParam finds the
 * entry matching the default level, but only once enabled is true. enabled starts false and
 * setEnabled sets it.
 */
package com.pelrinex.linkmic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 辅流编码格式 JSON 模型，用于提供辅流默认编码格式
 */
public class PLVStreamEncodeTemplateJson {

    @SerializedName("ScreenDefaultQualityLevel")
    private String screenDefaultQualityLevel;

    @SerializedName("ScreenParams")
    private List<ScreenParam> screenParams;

    /**
     * The value 2 stands when the JSON lacks this key. Gson builds the object with the implicit
     * no-arg constructor, so the initializer runs.
     */
    @SerializedName("ScreenGop")
    private Integer screenGop = 2;

    private boolean enabled;

    /**
     * Returns the first entry whose QualityLevel equals screenDefaultQualityLevel. It returns null
     * when disabled, when the list is missing, or when nothing matches, and a null default level
     * never matches. The match is changed in place: its VideoGop is overwritten with screenGop, so
     * the entry's own VideoGop from the JSON is lost after the first call.
     */
    public ScreenParam getDefaultScreenParam() {
        if (enabled && screenParams != null) {
            for (ScreenParam screenParam : screenParams) {
                if (screenParam.getQualityLevel() != null && screenParam.getQualityLevel().equals(screenDefaultQualityLevel)) {
                    screenParam.setVideoGop(screenGop);
                    return screenParam;
                }
            }
        }
        return null;
    }

    public void setEnabled(boolean mEnabled) {
        this.enabled = mEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * One screen-share quality. videoGop starts at 2, but getDefaultScreenParam replaces it with
     * the template's screenGop.
     */
    public static class ScreenParam {

        @SerializedName("QualityLevel")
        private String qualityLevel;

        @SerializedName("QualityName")
        private String qualityName;

        @SerializedName("VideoWidth")
        private Integer videoWidth;

        @SerializedName("VideoHeight")
        private Integer videoHeight;

        @SerializedName("VideoFps")
        private Integer videoFps;

        @SerializedName("VideoBitrate")
        private Integer videoBitrate;

        @SerializedName("VideoGop")
        private Integer videoGop = 2;

        public String getQualityLevel() {
            return qualityLevel;
        }

        public void setQualityLevel(String qualityLevel) {
            this.qualityLevel = qualityLevel;
        }

        public String getQualityName() {
            return qualityName;
        }

        public void setQualityName(String qualityName) {
            this.qualityName = qualityName;
        }

        public Integer getVideoWidth() {
            return videoWidth;
        }

        public void setVideoWidth(Integer videoWidth) {
            this.videoWidth = videoWidth;
        }

        public Integer getVideoHeight() {
            return videoHeight;
        }

        public void setVideoHeight(Integer videoHeight) {
            this.videoHeight = videoHeight;
        }

        public Integer getVideoFps() {
            return videoFps;
        }

        public void setVideoFps(Integer videoFps) {
            this.videoFps = videoFps;
        }

        public Integer getVideoBitrate() {
            return videoBitrate;
        }

        public void setVideoBitrate(Integer videoBitrate) {
            this.videoBitrate = videoBitrate;
        }

        public Integer getVideoGop() {
            return videoGop;
        }

        public void setVideoGop(Integer videoGop) {
            this.videoGop = videoGop;
        }
    }
}
