/*
 * Each subclass builds a ProjectInfo, an immutable pair of SDK version and SDK user id.
 */
package com.pelrinex.foundationsdk.log;

/**
 * 统计上报的基类，子类提供所属项目的信息
 */
public abstract class PLVAnalyticsBase {

    /**
     * Called on the subclass each time project info is needed; the base class keeps no copy.
     */
    public abstract ProjectInfo createProjectInfo();

    public static class ProjectInfo {
        private final String sdkVersion;
        private final String sdkUserId;

        public ProjectInfo(String sdkVersion, String sdkUserId) {
            this.sdkVersion = sdkVersion;
            this.sdkUserId = sdkUserId;
        }

        public String getSDKVersion() {
            return sdkVersion;
        }

        public String getSDKUserId() {
            return sdkUserId;
        }
    }
}
