// Stand-in for the repackaged Blankj utilcode ConvertUtils (com.pelrinex.thirdpart.blankj, not served): dp to px
// with the system display density.
package com.pelrinex.thirdpart.blankj.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
