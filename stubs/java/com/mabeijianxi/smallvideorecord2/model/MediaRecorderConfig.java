package com.mabeijianxi.smallvideorecord2.model;

/**
 * Stand-in for the small-video-record2 library's MediaRecorderConfig (not the library). The
 * stand-in camera has no size, length, frame rate or bitrate to set, so nothing is kept.
 */
public final class MediaRecorderConfig {

    public static class Buidler {
        public Buidler fullScreen(boolean fullScreen) {
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            return this;
        }

        public Buidler recordTimeMax(int time) {
            return this;
        }

        public Buidler recordTimeMin(int time) {
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            return this;
        }

        public Buidler videoBitrate(int bitrate) {
            return this;
        }

        public Buidler captureThumbnailsTime(int time) {
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig();
        }
    }
}
