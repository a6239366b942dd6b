/*
 * Loads an image URL into an ImageView through Glide, cropped by GlideCircleTransform, showing
 * icon_default while it loads.
 */
package com.ixtalix.poverty.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvafen.App;
import com.ixtalix.poverty.R;

/**
 * 利用Glide来完成图片的加载并显示
 */
public class ImageManager {

    public static void loadCircleImage(String url, ImageView imageView) {
        // Uses the application context, so the request is not tied to an Activity's lifecycle.
        Glide.with(App.getContext()).load(url)
                .transform(new GlideCircleTransform(App.getContext()))
                .placeholder(R.mipmap.icon_default).into(imageView);
    }
}
