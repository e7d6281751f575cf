/*
 * Converts server-side names into push downgrade preferences, one favouring picture quality and
 * one favouring fluency, with an optional fallback value.
 */
package com.pelrinex.linkmic.model

/**
 * description: 推流降级偏好
 */
enum class PLVPushDowngradePreference(
    private val serverName: String
) {

    PREFER_BETTER_QUALITY("PREFER_BETTER_QUALITY"), // 偏好画质
    PREFER_BETTER_FLUENCY("PREFER_BETTER_FLUENCY"); // 偏好流畅

    companion object {

        @JvmStatic
        fun matchServerName(serverName: String?): PLVPushDowngradePreference? {
            // The match uses ==, so it is exact and case-sensitive; a null or unknown name returns
            // null rather than throwing.
            return values().find { it.serverName == serverName }
        }

        @JvmStatic
        fun matchServerNameOrDefault(serverName: String?, defaultValue: PLVPushDowngradePreference): PLVPushDowngradePreference {
            return matchServerName(serverName) ?: defaultValue
        }
    }
}
