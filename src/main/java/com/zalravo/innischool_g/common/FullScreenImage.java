/*
 * Shows one image, named by the "src" intent extra, full screen with pinch zoom, and hides the
 * surrounding controls while the device is in landscape.
 */
package com.zalravo.innischool_g.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenImage extends AppCompatActivity {

	PhotoViewAttacher mAttacher = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);

		Intent intent = getIntent();
		String imgDt = intent.getStringExtra("src");

		ImageView imageView = (ImageView) findViewById(R.id.fullImage);
		// The attacher adds zoom and pan to the ImageView that Glide fills below; if the load
		// fails, the nodata drawable is shown.
		mAttacher = new PhotoViewAttacher(imageView);

		// skipMemoryCache makes each opening load the image again instead of reading it from
		// Glide's memory cache.
		Glide.with(this)
				.load(imgDt)
				.crossFade()
				.skipMemoryCache(true)
				.fitCenter()
				.error(R.drawable.nodata)
				.into(imageView);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}


	/**
	 * Landscape hides other_layout and portrait shows it again; any other orientation value leaves
	 * it as it is.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		LinearLayout other_layout = 	(LinearLayout)findViewById(R.id.other_layout);

		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				other_layout.setVisibility(View.GONE);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				other_layout.setVisibility(View.VISIBLE);
				break;
		}
	}
}
