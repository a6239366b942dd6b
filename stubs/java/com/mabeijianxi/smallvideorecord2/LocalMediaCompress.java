package com.mabeijianxi.smallvideorecord2;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.IOException;

/**
 * Stand-in for the small-video-record2 library's LocalMediaCompress (not the library): the
 * "compressed" video is a copy of the source in JianXiCamera's cache path, with a thumbnail.
 */
public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /** Blocks until done; on failure both paths are null. */
    public OnlyCompressOverBean startCompress() {
        try {
            String[] video = JianXiCamera.saveVideo(config.getVideoPath());
            return new OnlyCompressOverBean(video[0], video[1]);
        } catch (IOException e) {
            return new OnlyCompressOverBean(null, null);
        }
    }
}
