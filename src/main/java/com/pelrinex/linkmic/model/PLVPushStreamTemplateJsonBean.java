/*
 * Holds a push-stream template that Gson parses from JSON: a list of video settings per quality,
 * audio settings, advanced encoder settings and a string switch. Callers ask isEnabled first. It
 * needs the switch to be "Y" and at least one video entry. They then pick an entry with
 * getVideoParamByBitrate, using a 1-based position clamped into the list. getVideoParams swaps a
 * missing list for an empty one stored on the instance. The name of each quality is picked on each
 * call from the device's system locale.
 */
package com.pelrinex.linkmic.model;

import android.content.res.Resources;
import android.support.v4.os.ConfigurationCompat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PLVPushStreamTemplateJsonBean {

    private static final String OTHER_TYPE = "other";

    /**
     * The order of this list matters, because getVideoParamByBitrate picks an entry by its
     * position and not by any field value.
     */
    @SerializedName("VideoParams")
    private List<VideoParamsBean> videoParams;
    /**
     * Boxed, so an absent key leaves it null, and unboxing that into a boolean without a check
     * throws NullPointerException.
     */
    @SerializedName("ScreenOptimize")
    private Boolean screenOptimize;
    @SerializedName("guestDefaultQualityLevel")
    private String guestDefaultQualityLevel;
    @SerializedName("teacherDefaultQualityLevel")
    private String teacherDefaultQualityLevel;
    @SerializedName("AudioParams")
    private AudioParamsBean audioParams;
    @SerializedName("AdvanceParams")
    private AdvanceParamsBean advanceParams;

    private String clientPushStreamTemplateEnabled;

    /**
     * True only when the switch matches and the list has an entry. getVideoParams never returns
     * null, so a template with no VideoParams key reads as disabled instead of throwing.
     */
    public boolean isEnabled() {
        return isClientPushStreamTemplateEnabled() && !getVideoParams().isEmpty();
    }

    /**
     * With three entries: 2 gives index 1, 5 gives min(4, 2) = 2 (the last entry), and 0 gives
     * max(0, -1) = 0 (the first). Integer.MIN_VALUE minus 1 wraps to Integer.MAX_VALUE, so it also
     * lands on the last entry. On an empty list the index becomes 0 and get throws
     * IndexOutOfBoundsException, so isEnabled must hold first.
     */
    public VideoParamsBean getVideoParamByBitrate(int bitrate) {
        List<VideoParamsBean> videoParams = getVideoParams();
        // 按 1 起始的序号取参数，越界时取首项或末项
        return videoParams.get(Math.max(0, Math.min(bitrate - 1, videoParams.size() - 1)));
    }

    /**
     * Creates an empty list once when the JSON had none and keeps it in the field. Later calls
     * return that same object, and callers never need a null check.
     */
    public List<VideoParamsBean> getVideoParams() {
        if (videoParams == null) {
            videoParams = new ArrayList<>();
        }
        return videoParams;
    }

    public void setVideoParams(List<VideoParamsBean> videoParams) {
        this.videoParams = videoParams;
    }

    public Boolean getScreenOptimize() {
        return screenOptimize;
    }

    public void setScreenOptimize(Boolean screenOptimize) {
        this.screenOptimize = screenOptimize;
    }

    public String getGuestDefaultQualityLevel() {
        return guestDefaultQualityLevel;
    }

    public void setGuestDefaultQualityLevel(String guestDefaultQualityLevel) {
        this.guestDefaultQualityLevel = guestDefaultQualityLevel;
    }

    public String getTeacherDefaultQualityLevel() {
        return teacherDefaultQualityLevel;
    }

    public void setTeacherDefaultQualityLevel(String teacherDefaultQualityLevel) {
        this.teacherDefaultQualityLevel = teacherDefaultQualityLevel;
    }

    /**
     * One quality level. The Video fields hold the camera stream's encoder settings and the Screen
     * fields the screen-share stream's settings at that level. Each number is a boxed Integer that
     * stays null when its key is missing.
     */
    public static class VideoParamsBean {

        @SerializedName("VideoHeight")
        private Integer videoHeight;
        @SerializedName("VideoWidth")
        private Integer videoWidth;
        @SerializedName("QualityName")
        private String qualityName;
        @SerializedName("QualityLevel")
        private String qualityLevel;
        @SerializedName("QualityEnName")
        private String qualityEnName;
        @SerializedName("VideoFps")
        private Integer videoFps;
        @SerializedName("VideoBitrate")
        private Integer videoBitrate;
        @SerializedName("VideoGop")
        private Integer videoGop;
        @SerializedName("ScreenWidth")
        private Integer screenWidth;
        @SerializedName("ScreenHeight")
        private Integer screenHeight;
        @SerializedName("ScreenFps")
        private Integer screenFps;
        @SerializedName("ScreenBitrate")
        private Integer screenBitrate;
        @SerializedName("ScreenGop")
        private Integer screenGop;

        public String getQualityLevel() {
            return qualityLevel;
        }

        public void setQualityLevel(String qualityLevel) {
            this.qualityLevel = qualityLevel;
        }

        /**
         * Decided on every call: non-Chinese devices get the English name and Chinese devices the
         * plain name. Neither falls back to the other, so a missing QualityEnName yields null on
         * non-Chinese devices.
         */
        public String getQualityName() {
            return isENLanguage() ? getQualityEnName() : qualityName;
        }

        public void setQualityName(String qualityName) {
            this.qualityName = qualityName;
        }

        public String getQualityEnName() {
            return qualityEnName;
        }

        public void setQualityEnName(String qualityEnName) {
            this.qualityEnName = qualityEnName;
        }

        /**
         * Uses Resources.getSystem(), so it follows the device language, not a locale set on the
         * app's own resources. getLanguage has no region part, so zh-CN and zh-TW both count as
         * Chinese. A null first locale also counts as Chinese.
         */
        private static boolean isENLanguage() {
            Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
            if (locale != null) {
                return !"zh".equals(locale.getLanguage());
            }
            return false;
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

        public Integer getScreenWidth() {
            return screenWidth;
        }

        public void setScreenWidth(Integer screenWidth) {
            this.screenWidth = screenWidth;
        }

        public Integer getScreenHeight() {
            return screenHeight;
        }

        public void setScreenHeight(Integer screenHeight) {
            this.screenHeight = screenHeight;
        }

        public Integer getScreenFps() {
            return screenFps;
        }

        public void setScreenFps(Integer screenFps) {
            this.screenFps = screenFps;
        }

        public Integer getScreenBitrate() {
            return screenBitrate;
        }

        public void setScreenBitrate(Integer screenBitrate) {
            this.screenBitrate = screenBitrate;
        }

        public Integer getScreenGop() {
            return screenGop;
        }

        public void setScreenGop(Integer screenGop) {
            this.screenGop = screenGop;
        }
    }

    /**
     * Audio encoder settings, each left null when its key is absent from the JSON.
     */
    public static class AudioParamsBean {

        @SerializedName("AudioBitrate")
        private Integer audioBitrate;
        @SerializedName("AudioSamplerate")
        private Integer audioSamplerate;
        @SerializedName("AudioChannels")
        private Integer audioChannels;

        public Integer getAudioSamplerate() {
            return audioSamplerate;
        }

        public void setAudioSamplerate(Integer audioSamplerate) {
            this.audioSamplerate = audioSamplerate;
        }

        public Integer getAudioChannels() {
            return audioChannels;
        }

        public void setAudioChannels(Integer audioChannels) {
            this.audioChannels = audioChannels;
        }

        public Integer getAudioBitrate() {
            return audioBitrate;
        }

        public void setAudioBitrate(Integer audioBitrate) {
            this.audioBitrate = audioBitrate;
        }
    }

    /**
     * Advanced video encoder options, kept as the raw strings and numbers from the JSON with no
     * check or conversion here.
     */
    public static class AdvanceParamsBean {

        @SerializedName("VBuffsizeRatio")
        private Integer vBuffsizeRatio;
        @SerializedName("VRateControl")
        private String vRateControl;
        @SerializedName("VideoProfile")
        private String videoProfile;
        @SerializedName("VideoPreset")
        private String videoPreset;
        @SerializedName("VideoTune")
        private String videoTune;

        public String getVideoProfile() {
            return videoProfile;
        }

        public void setVideoProfile(String videoProfile) {
            this.videoProfile = videoProfile;
        }

        public String getVRateControl() {
            return vRateControl;
        }

        public void setVRateControl(String vRateControl) {
            this.vRateControl = vRateControl;
        }

        public Integer getVBuffsizeRatio() {
            return vBuffsizeRatio;
        }

        public void setVBuffsizeRatio(Integer vBuffsizeRatio) {
            this.vBuffsizeRatio = vBuffsizeRatio;
        }

        public String getVideoPreset() {
            return videoPreset;
        }

        public void setVideoPreset(String videoPreset) {
            this.videoPreset = videoPreset;
        }

        public String getVideoTune() {
            return videoTune;
        }

        public void setVideoTune(String videoTune) {
            this.videoTune = videoTune;
        }
    }

    public AudioParamsBean getAudioParams() {
        return audioParams;
    }

    public void setAudioParams(AudioParamsBean audioParams) {
        this.audioParams = audioParams;
    }

    public AdvanceParamsBean getAdvanceParams() {
        return advanceParams;
    }

    public void setAdvanceParams(AdvanceParamsBean advanceParams) {
        this.advanceParams = advanceParams;
    }

    public String getClientPushStreamTemplateEnabled() {
        return clientPushStreamTemplateEnabled;
    }

    public void setClientPushStreamTemplateEnabled(String clientPushStreamTemplateEnabled) {
        this.clientPushStreamTemplateEnabled = clientPushStreamTemplateEnabled;
    }

    /**
     * Only the exact string "Y" enables the template, so "y", "N" or an empty string all disable
     * it. Putting the constant first makes a null switch return false instead of throwing.
     */
    public boolean isClientPushStreamTemplateEnabled() {
        return "Y".equals(this.clientPushStreamTemplateEnabled);
    }

}
