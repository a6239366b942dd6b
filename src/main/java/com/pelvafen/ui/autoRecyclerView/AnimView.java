package com.pelvafen.ui.autoRecyclerView;

import android.content.Context;

/**
 * Size helper of the loading footer.
 */
public class AnimView {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
