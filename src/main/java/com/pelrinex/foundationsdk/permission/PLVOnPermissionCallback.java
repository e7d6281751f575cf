/*
 * Result callback used by PLVFastPermission: one method for full success, one carrying the three
 * result lists.
 */
package com.pelrinex.foundationsdk.permission;

import java.util.ArrayList;

/**
 * 权限申请结果
 */
public interface PLVOnPermissionCallback {

    /**
     * Also fires synchronously when every permission was already held.
     */
    void onAllGranted();

    /**
     * @param granted 已授予的权限
     * @param denied  被拒绝的权限
     * @param ignored 被拒绝且不再询问的权限
     */
    void onPartialGranted(ArrayList<String> granted, ArrayList<String> denied, ArrayList<String> ignored);
}
