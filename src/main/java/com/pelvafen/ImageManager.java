/*
 * Loads an image from a URL into an ImageView through Glide, using the application context.
 */
package com.pelvafen;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 利用Glide加载网络图片
 */
public class ImageManager {

    public static void load(String url, ImageView imageView) {
        Glide.with(App.getContext()).load(url).into(imageView);
    }
}
