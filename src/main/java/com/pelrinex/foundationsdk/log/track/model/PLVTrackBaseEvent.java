/*
 * Carries one tracking event: who triggered it and its type and id, all fixed at construction,
 * plus two attribute maps. The maps start empty and the getters return them directly, so callers
 * add attributes through the getters. Nothing here copies or locks the maps.
 */
package com.pelrinex.foundationsdk.log.track.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 打点事件
 */
public class PLVTrackBaseEvent {
    private final String nickName;
    private final String viewerId;
    private final String event_type;
    private final String event_id;
    private final Map<String, String> comm_attrs = new HashMap<>();
    private final Map<String, String> spec_attrs = new HashMap<>();

    public PLVTrackBaseEvent(String nickName, String viewerId, String event_type, String event_id) {
        this.nickName = nickName;
        this.viewerId = viewerId;
        this.event_type = event_type;
        this.event_id = event_id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getViewerId() {
        return viewerId;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getEvent_id() {
        return event_id;
    }

    public Map<String, String> getComm_attrs() {
        return comm_attrs;
    }

    public Map<String, String> getSpec_attrs() {
        return spec_attrs;
    }
}
