/*
 * Carries the result of a live-channel login: the channel type, language type and two display
 * flags. The flags default to projection off and the normal watch layout, and can be changed
 * through chainable setters. The channel type is stored in its newer form and mapped to the older
 * type whenever that is requested.
 */
package com.pelrinex.livescenes.feature.login;

import com.easefun.polyv.livescenes.config.PolyvLiveChannelType;
import com.pelrinex.livescenes.config.PLVLiveChannelType;

public class PLVLiveLoginResult {

    // <editor-fold defaultstate="collapsed" desc="变量">
    private PLVLiveChannelType channelType;
    private String langType;
    /**
     * Off unless a caller enables it after construction.
     */
    private boolean isProjectionScreenEnabled = false;
    private boolean isNormalWatchLayout = true;

    // </editor-fold>

    public PLVLiveLoginResult(PLVLiveChannelType channelType, String langType) {
        this.channelType = channelType;
        this.langType = langType;
    }

    // <editor-fold defaultstate="collapsed" desc="getter/setter">
    public PolyvLiveChannelType getChannelType() {
        // Mapped again on every call rather than cached, so it always reflects channelType.
        return PolyvLiveChannelType.mapFromNewType(getChannelTypeNew());
    }

    public PLVLiveChannelType getChannelTypeNew() {
        return channelType;
    }

    public String getLangType() {
        return langType;
    }

    public PLVLiveLoginResult setProjectionScreenEnabled(boolean projectionScreenEnabled) {
        isProjectionScreenEnabled = projectionScreenEnabled;
        return this;
    }

    public boolean isProjectionScreenEnabled() {
        return isProjectionScreenEnabled;
    }

    /**
     * Returns this so the flags can be chained after the constructor.
     */
    public PLVLiveLoginResult setNormalWatchLayout(boolean normalWatchLayout) {
        isNormalWatchLayout = normalWatchLayout;
        return this;
    }

    public boolean isNormalWatchLayout() {
        return isNormalWatchLayout;
    }
    // </editor-fold>

}
