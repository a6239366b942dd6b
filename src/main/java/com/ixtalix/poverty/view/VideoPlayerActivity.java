package com.ixtalix.poverty.view;

import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.common.VideoPlayer;

/**
 * 视频预览: plays the local video file of extra "path" before it is uploaded.
 */
public class VideoPlayerActivity extends VideoPlayer {

    @Override
    protected String getVideo() {
        return getIntent().getStringExtra("path");
    }

    @Override
    protected void onCreateTitleBar() {
        super.onCreateTitleBar();
        ((TextView) findViewById(R.id.title_text)).setText("视频预览");
    }
}
