/*
 * Plays a local video file, whose path comes in the starting intent, in a full-screen VideoView
 * and starts playback as soon as the screen is created.
 */
package com.sk.weichat.video;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Plays the downloaded video of a chat message ("video_file_path" extra) full screen.
 */
public class ChatVideoPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_preview);
        VideoView videoView = findViewById(R.id.video_view);
        // The controller gives the user pause, seek and a progress bar over the playing video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("video_file_path"));
        videoView.start();
    }
}
