/*
 * Downsamples an image file while decoding it and writes it as a quality-80 JPEG into the app's
 * picture directory, returning the new file or null.
 */
package com.pelvafen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class CompressImgUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * 把srcPath的图片缩小并压缩为JPEG,保存到图片目录下的fileName
     *
     * @return 保存的文件,失败时为null
     */
    public static File saveMyBitmap(String srcPath, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // Ceiling of the longer side over 1280, at least 1, e.g. 4000 × 3000 gives (4000 + 1279) /
        // 1280 = 4 and decodes to about 1000 × 750.
        options.inSampleSize = Math.max(1, (Math.max(options.outWidth, options.outHeight) + MAX_SIDE - 1) / MAX_SIDE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        // Constructing DirectoryUtil creates the picture directory, so the output stream can be
        // opened.
        new DirectoryUtil();
        File file = new File(DirectoryUtil.getPicDirectory() + fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, so the decoded bitmap is freed once the file
            // is written or given up.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
