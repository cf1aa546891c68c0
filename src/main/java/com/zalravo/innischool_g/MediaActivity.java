/*
 * Plays one fixed remote video in the layout's VideoView with a MediaController for playback
 * controls, starting as soon as the screen is created.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class MediaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_media);

		VideoView videoView = (VideoView)findViewById(R.id.VideoView);
		MediaController mediaController = new MediaController(this);

		// Anchoring places the playback controls relative to the video view.
		mediaController.setAnchorView(videoView);
		Uri video = Uri.parse("https://media.example/videos/sample.mp4");
		//MediaController를 VideoView에 연결 합니다.
		videoView.setMediaController(mediaController);
		//재생할 URI를 VideoView에 연결 합니다.
		videoView.setVideoURI(video);
		//VideoView를 포커스 합니다.
		videoView.requestFocus();
		//비디오를 실행 시킵니다.
		videoView.start();
	}
}
