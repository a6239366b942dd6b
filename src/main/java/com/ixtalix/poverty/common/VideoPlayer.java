package com.ixtalix.poverty.common;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;

/**
 * 视频播放: plays the video at extra "url" under the title of extra "title".
 */
public class VideoPlayer extends BaseActivity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    /** The video to play; VideoPlayerActivity plays a local file instead. */
    protected String getVideo() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        // A screen opened without a video (no recording yet) stays empty.
        if (getVideo() != null) {
            mVideoView.setVideoURI(Uri.parse(getVideo()));
            mVideoView.start();
        }
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
    }
}
