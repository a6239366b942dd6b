package com.mabeijianxi.smallvideorecord2.model;

/**
 * Stand-in for the small-video-record2 library's AutoVBRMode (not the library); the stand-in
 * compressor has no bitrate to set.
 */
public class AutoVBRMode {
}
