/*
 * Shows several images, passed as the "imgs" string array extra, in a swipeable gallery with a
 * "current / total" counter. onCreate wires up the adapter, the back button and the counter.
 * onConfigurationChanged requests the other orientation, resizes the image and toggles the
 * surrounding controls, then a timer hands orientation back to the sensor.
 */
package com.zalravo.innischool_g.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.R;
import com.zalravo.innischool_g.util.imgSlider.CustomGallery;
import com.zalravo.innischool_g.util.imgSlider.GallyViewAdapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 이미지 여러장 전체 화면 Activity
 *
 */

public class FullScreenImageArr extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_img_arr);

		Intent intent = getIntent();
		// Declared final so the selection listener below can read its length for the total.
		final String[] imgDts = intent.getStringArrayExtra("imgs");

		CustomGallery gallery = (CustomGallery) findViewById(R.id.gallery);
		// The adapter gets the same array the counter uses, so the counter's total matches the
		// number of gallery items.
		gallery.setAdapter(new GallyViewAdapter(this, R.layout.util_image_slider, imgDts));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});
		// The field is set before the listener is registered because the listener writes to it on
		// each selection; the third of five images shows "3 / 5".
		slide_count = (TextView)findViewById(R.id.slide_count);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				slide_count.setText((position+1)+" / "+imgDts.length);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	TextView slide_count;

	/**
	 * Every change requests the opposite sensor orientation from the current one. Each call starts
	 * a new Timer, which hands control back to the sensor after one second and then ends.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// releases the orientation lock set below back to the sensor after one second
		final Timer timer = new Timer();
		TimerTask screenOnTask = new TimerTask() {
			@Override
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				timer.cancel();
			}
		};
		timer.schedule(screenOnTask, 1000);

		// Uses the activity's current configuration, not newConfig, to choose which orientation to
		// request next.
		Configuration conf =  getResources().getConfiguration();
		LinearLayout other_layout = 	(LinearLayout)findViewById(R.id.other_layout);
		ImageView imageview = (ImageView)findViewById(R.id.images_array_img);

		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Only the landscape branch stretches the image to fill its parent; the portrait
			// branch does not reset these sizes.
			imageview.getLayoutParams().width = Gallery.LayoutParams.MATCH_PARENT;
			imageview.getLayoutParams().height = Gallery.LayoutParams.MATCH_PARENT;
			other_layout.setVisibility(View.GONE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			other_layout.setVisibility(View.VISIBLE);
		}
	}
}
