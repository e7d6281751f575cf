// Stand-in for the repackaged Blankj utilcode ScreenUtils (com.pelrinex.thirdpart.blankj, not served): orientation
// and width from the app's resources.
package com.pelrinex.thirdpart.blankj.utilcode.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelrinex.foundationsdk.utils.PLVAppUtils;

public final class ScreenUtils {

    public static boolean isPortrait() {
        return resources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The screen width in the current orientation, in pixels.
     */
    public static int getScreenOrientatedWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    private static Resources resources() {
        return PLVAppUtils.getApp() == null ? Resources.getSystem() : PLVAppUtils.getApp().getResources();
    }
}
