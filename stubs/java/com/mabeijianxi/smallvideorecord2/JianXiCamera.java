package com.mabeijianxi.smallvideorecord2;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the small-video-record2 library's JianXiCamera (not the library, which needs native
 * FFmpeg): it keeps the cache path and writes the stand-in camera's video and screenshot files.
 */
public class JianXiCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    /** The stand-in has no native library to load; it only makes the cache folder. */
    public static void initialize(boolean isDebug, String logPath) {
        new File(videoCachePath).mkdirs();
    }

    /**
     * Writes a video (a copy of source, or a short stand-in clip when source is null) and a
     * screenshot of it into a new folder under the cache path; returns {video, screenshot}.
     */
    static String[] saveVideo(String source) throws IOException {
        String name = String.valueOf(System.currentTimeMillis());
        File dir = new File(videoCachePath, name);
        dir.mkdirs();
        File video = new File(dir, name + ".mp4");
        File shot = new File(dir, name + ".jpg");
        OutputStream out = new FileOutputStream(video);
        if (source == null) {
            // An MP4 "ftyp" box: a tiny file that is recognisable as a video.
            out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
        } else {
            InputStream in = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        out.close();
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        out = new FileOutputStream(shot);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return new String[]{video.getPath(), shot.getPath()};
    }
}
