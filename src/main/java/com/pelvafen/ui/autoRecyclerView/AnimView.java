package com.pelvafen.ui.autoRecyclerView;

import android.content.Context;

import com.pelvafen.utils.DensityUtil;

/**
 * Size helper of the loading footer.
 */
public class AnimView {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(dpValue);
    }
}
