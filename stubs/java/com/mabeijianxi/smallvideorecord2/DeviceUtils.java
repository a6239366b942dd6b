package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

/**
 * Stand-in for the small-video-record2 library's DeviceUtils (not the library).
 */
public class DeviceUtils {
    public static boolean isZte() {
        return Build.MODEL.toLowerCase().contains("zte");
    }
}
