/*
 * Carries the result of a playback login: the channel type, playback origin and type, language
 * type, a material-library flag and the watch-layout flag. String fields are turned into booleans
 * by exact matching. The one-argument constructor fills in defaults for everything except the
 * channel type.
 */
package com.pelrinex.livescenes.feature.login;

import com.easefun.polyv.livescenes.config.PolyvLiveChannelType;
import com.pelrinex.livescenes.config.PLVLiveChannelType;

public class PLVPlaybackLoginResult {

    // <editor-fold defaultstate="collapsed" desc="变量">
    private PLVLiveChannelType channelType;
    private String playbackOrigin;
    private String playbackType;
    private String langType;
    /**
     * Kept as a string and read only through isMaterialLibraryEnabled.
     */
    private String materialLibraryEnabled;
    private boolean isNormalWatchLayout = true;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getter/setter">
    public PLVPlaybackLoginResult(PLVLiveChannelType channelType, String playbackOrigin, String playbackType, String langType, String materialLibraryEnabled) {
        this.channelType = channelType;
        this.playbackOrigin = playbackOrigin;
        this.playbackType = playbackType;
        this.langType = langType;
        this.materialLibraryEnabled = materialLibraryEnabled;
    }

    public PLVPlaybackLoginResult(PLVLiveChannelType channelType) {
        // Defaults: no origin or type (so isVodAndListType is false), language "follow_browser",
        // and the material library off ("N").
        this(channelType, null, null, "follow_browser", "N");
    }

    public PolyvLiveChannelType getChannelType() {
        // Converts the stored newer channel type to the older type on each call.
        return PolyvLiveChannelType.mapFromNewType(getChannelTypeNew());
    }

    public PLVLiveChannelType getChannelTypeNew() {
        return channelType;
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

    public boolean isVodAndListType() {
        // Both parts must match exactly and are case-sensitive. A null origin or type gives false
        // because equals is called on the literal.
        return "vod".equals(playbackOrigin) && "list".equals(playbackType);
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getLangType() {
        return langType;
    }

    public void setMaterialLibraryEnabled(String materialLibraryEnabled) {
        this.materialLibraryEnabled = materialLibraryEnabled;
    }

    public boolean isMaterialLibraryEnabled() {
        // True only for exactly "Y"; "N", null or lower-case "y" all give false.
        return "Y".equals(materialLibraryEnabled);
    }

    /**
     * Unlike the void setters above, this returns this so it can be chained.
     */
    public PLVPlaybackLoginResult setNormalWatchLayout(boolean normalWatchLayout) {
        isNormalWatchLayout = normalWatchLayout;
        return this;
    }

    public boolean isNormalWatchLayout() {
        return isNormalWatchLayout;
    }
    // </editor-fold>

}
