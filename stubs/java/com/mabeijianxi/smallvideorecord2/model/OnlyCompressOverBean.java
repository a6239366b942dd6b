/*
 * Carries the compressed video and thumbnail paths; the LocalMediaCompress stub sets both to null
 * when copying fails.
 */
package com.mabeijianxi.smallvideorecord2.model;

/**
 * Stand-in for the small-video-record2 library's OnlyCompressOverBean (not the library).
 */
public class OnlyCompressOverBean {
    private final String videoPath;
    private final String picPath;

    public OnlyCompressOverBean(String videoPath, String picPath) {
        this.videoPath = videoPath;
        this.picPath = picPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPicPath() {
        return picPath;
    }
}
