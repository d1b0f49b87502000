/*
 * Activity that plays a downloaded video. It checks that the local file path from the intent
 * exists, shows the display name as the heading and the window title, and plays the file in a
 * VideoView with a MediaController attached. Without a usable file it shows a toast and closes
 * before building the player.
 */
package com.dalverix.extraclassjava.ui.Player;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.extraclassjava.R;

import java.io.File;

/**
 * Plays a downloaded video from its local path ("filePlayURL"). The download task stores the raw
 * bytes, so the file is played as it is.
 */
public class PlayVideoOffline extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_offline);

        String displayFileName = getIntent().getStringExtra("displayfilename");
        String filePlayURL = getIntent().getStringExtra("filePlayURL");

        // A null path and a path to a file that has been deleted both end here. The return stops
        // onCreate, so the views are never looked up and no playback starts on an activity that is
        // already finishing.
        if (filePlayURL == null || !new File(filePlayURL).exists()) {
            Toast.makeText(this, "Downloaded file not available. Please try to download again!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        TextView tv_video_title = findViewById(R.id.tv_video_title);
        // If the "displayfilename" extra is absent, both the heading and the window title get
        // null.
        tv_video_title.setText(displayFileName);
        setTitle(displayFileName);

        videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the VideoView places its play, pause and seek bar over the
        // video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(filePlayURL);
        // start() is called straight after setVideoPath, before the file is prepared. VideoView
        // records the request to play and begins once preparation is done.
        videoView.start();
    }
}
