package com.mabeijianxi.smallvideorecord2;

/**
 * Stand-in for the small-video-record2 library's StringUtils (not the library).
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
