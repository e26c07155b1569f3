package com.draritro.cnpmobile2.app.utils;

import android.content.Context;

public final class MiscHelpers {

    private MiscHelpers() {
    }

    /**
     * Converts density-independent pixels to pixels of this screen, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
