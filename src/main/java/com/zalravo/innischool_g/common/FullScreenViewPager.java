/*
 * Shows the images from the "imgs" string array extra as swipeable pages with a "current / total"
 * counter, and closes on the back button. The array is kept in a field that both the page adapter
 * and the page listener read. On each configuration change the activity requests the opposite
 * orientation, resizes the zoomable page image, toggles the surrounding controls and lets a timer
 * give control back to the sensor.
 */
package com.zalravo.innischool_g.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravo.innischool_g.R;

import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoView;

/**
 * 이미지 여러장 전체 화면 Activity
 *
 */

public class FullScreenViewPager extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_view_pager);

		Intent intent = getIntent();
		// The adapter and the counter both read imgs.
		imgs = intent.getStringArrayExtra("imgs");
		vp = (CustomViewPager) findViewById(R.id.vp);
		// The adapter builds its pages from the layout inflater and the image array.
		vpa = new ViewPagerFrag(getLayoutInflater(),imgs);
		vp.setAdapter(vpa);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(R.id.search_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});

		slide_count = (TextView)findViewById(R.id.slide_count);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// onPageScrolled fires throughout a drag, and its position is the leftmost visible
				// page. So while dragging from the second to the third of five pages the counter
				// reads "2 / 5", and it reads "3 / 5" once the pager settles.
				slide_count.setText((position+1)+" / "+imgs.length);
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});


	}
	String[] imgs;
	TextView slide_count;
	CustomViewPager vp;
	ViewPagerFrag vpa;



	/**
	 * Every change requests the opposite sensor orientation from the current one, decided by the
	 * resources' configuration rather than newConfig. A new Timer returns control to the sensor
	 * after one second and then ends.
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

		Configuration conf =  getResources().getConfiguration();
		LinearLayout other_layout = 	(LinearLayout)findViewById(R.id.other_layout);
		// findViewById returns a single view, so only one page's image is resized even when the
		// pager holds several pages.
		PhotoView imageview = (PhotoView) findViewById(R.id.viewpager_image);

		if(conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The zoomable image is resized only in the landscape branch; the portrait branch
			// leaves its size as it was.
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
