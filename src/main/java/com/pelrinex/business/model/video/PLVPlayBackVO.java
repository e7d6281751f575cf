/*
 * Holds playback data for Gson: an int live type and two strings. @Expose only acts on a Gson
 * built with excludeFieldsWithoutExposeAnnotation; there both strings are skipped in both
 * directions, and liveType, lacking @Expose, is skipped too.
 */
package com.pelrinex.business.model.video;

import com.google.gson.annotations.Expose;
import com.pelrinex.business.model.PLVBaseVO;

public class PLVPlayBackVO implements PLVBaseVO {

    private int liveType;
    @Expose(serialize = false, deserialize = false)
    private String playbackOrigin;
    @Expose(serialize = false, deserialize = false)
    private String playbackType;

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getPlaybackOrigin() {
        return playbackOrigin;
    }

    public void setPlaybackOrigin(String playbackOrigin) {
        this.playbackOrigin = playbackOrigin;
    }

    public String getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(String playbackType) {
        this.playbackType = playbackType;
    }
}
