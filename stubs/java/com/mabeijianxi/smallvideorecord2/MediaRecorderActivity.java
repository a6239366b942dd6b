package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

/**
 * Stand-in for the small-video-record2 library's recorder screen (not the library). Its "camera"
 * records at once: it writes a small video and its screenshot into JianXiCamera's cache path and
 * starts the caller's class again with extras video_uri and video_screenshot.
 */
public class MediaRecorderActivity extends Activity {
    private static final String VIDEO_URI = "video_uri";
    private static final String VIDEO_SCREENSHOT = "video_screenshot";
    private static final String OVER_ACTIVITY_NAME = "over_activity_name";

    public static void goSmallVideoRecorder(Activity context, String overGOActivityName, MediaRecorderConfig config) {
        context.startActivity(new Intent(context, MediaRecorderActivity.class)
                .putExtra(OVER_ACTIVITY_NAME, overGOActivityName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String[] video = JianXiCamera.saveVideo(null);
            // The caller is brought back to the top, so it gets the extras through onNewIntent.
            startActivity(new Intent(this, Class.forName(getIntent().getStringExtra(OVER_ACTIVITY_NAME)))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(VIDEO_URI, video[0])
                    .putExtra(VIDEO_SCREENSHOT, video[1]));
        } catch (Exception e) {
            Toast.makeText(this, "视频录制失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
