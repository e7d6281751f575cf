// Stand-in for androidx.core's ViewCompat (androidx.core:core, not served): the member flexbox 3.0.0 calls.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
