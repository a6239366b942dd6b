/*
 * Gives the app's external pictures directory as a path prefix; creating an instance makes sure
 * the directory exists.
 */
package com.pelvafen.utils;

import android.os.Environment;

import com.pelvafen.App;

import java.io.File;

/**
 * 应用目录
 */
public class DirectoryUtil {

    /**
     * 创建图片目录
     */
    public DirectoryUtil() {
        new File(getPicDirectory()).mkdirs();
    }

    /**
     * 图片目录,以路径分隔符结尾
     */
    public static String getPicDirectory() {
        return App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
    }
}
