// Stand-in for the repackaged Blankj utilcode KeyboardUtils (com.pelrinex.thirdpart.blankj, not served): hides the
// soft keyboard through the InputMethodManager.
package com.pelrinex.thirdpart.blankj.utilcode.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
