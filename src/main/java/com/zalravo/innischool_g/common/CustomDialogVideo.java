/*
 * Full-screen activity that plays the video whose path arrives in the "url" intent extra. It uses
 * a generated thumbnail as the view background and attaches a MediaController for playback
 * controls. Playback starts as soon as the activity is created.
 */
package com.zalravo.innischool_g.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalravo.innischool_g.R;

public class CustomDialogVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final String url = getIntent().getStringExtra("url");

        // ThumbnailUtils decodes a frame from the same path. It returns null when it cannot read
        // the video.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
        BitmapDrawable thumbDrawable = new BitmapDrawable(thumb);

        VideoView videoView = (VideoView) findViewById(R.id.faq_video);

        // Set the path of the video to the VideoView
        videoView.setVideoPath(url);
        videoView.setBackground(thumbDrawable);

        // Attach the media controller to the VideoView
        MediaController mc = new MediaController(this);
        // The controller needs both this link and the anchor view below to appear over the video
        // when tapped.
        videoView.setMediaController(mc);

        // Anchor the controller to the VideoView
        mc.setAnchorView(videoView);

        // Start the video
        videoView.start();
    }
}
