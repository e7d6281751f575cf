/*
 * Builds one tracking upload: fixed app and project identifiers, a send time, the SDK version and
 * user, and a list of DataParam events. Gson writes fields by name, so the field names are the
 * JSON keys and renaming one changes the request. Use create() so that local_ts is set; the plain
 * constructor leaves it null.
 */
package com.pelrinex.foundationsdk.log.track.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打点上报的请求体（Gson 序列化）
 */
public class PLVTrackReqData {
    /**
     * Defaults copied into each instance's fields; there are no setters for them, so every request
     * sends these same values.
     */
    private static final String APP_ID = "torlevo_android_sdk";
    private static final String PROJECT_ID = "torlevo_live";
    private static final String PROJECT_NAME = "torlevo_live_android";

    private String app_id = APP_ID;
    private String project_id = PROJECT_ID;
    private String project_name = PROJECT_NAME;
    private String local_ts;
    private String sdk_version;
    private String nickname;
    private String logon_id;
    /**
     * Filled through getData_param(), since the list is final and returned directly.
     */
    private final List<DataParam> data_param = new ArrayList<>();

    /**
     * local_ts starts as the current time in seconds; a batch overwrites it with its send time.
     */
    public static PLVTrackReqData create() {
        PLVTrackReqData data = new PLVTrackReqData();
        // Integer division drops the milliseconds, e.g. 12_345 ms gives 12.
        data.local_ts = String.valueOf(System.currentTimeMillis() / 1000);
        return data;
    }

    public String getLocal_ts() {
        return local_ts;
    }

    public void setLocal_ts(String local_ts) {
        this.local_ts = local_ts;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLogon_id(String logon_id) {
        this.logon_id = logon_id;
    }

    public List<DataParam> getData_param() {
        return data_param;
    }

    /**
     * One event in the request. Its time, type and id are set one at a time after create(), and
     * attributes go into the returned maps.
     */
    public static class DataParam {
        private String occur_time;
        private String event_type;
        private String event_id;
        private final Map<String, String> comm_attrs = new HashMap<>();
        private final Map<String, String> spec_attrs = new HashMap<>();

        public static DataParam create() {
            return new DataParam();
        }

        public void setOccur_time(String occur_time) {
            this.occur_time = occur_time;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public Map<String, String> getComm_attrs() {
            return comm_attrs;
        }

        public Map<String, String> getSpec_attrs() {
            return spec_attrs;
        }
    }
}
