/*
 * Acts as a developer menu: each button opens one screen of the app, and no other work is done
 * here. onCreate launches IntroActivity straight away, then reads an optional authToken extra that
 * only the media button forwards. The login screen receives a "mode" of "test", and the image
 * viewer gets two image paths built on the API server host.
 */
package com.zalravo.innischool_g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainTESTActivity extends Activity {

	/**
	 * Empty string by default, so the media screen gets "" when the launch carried no token.
	 */
	private String mAuthToken;

	private Button moveQR;
	private Button moveLogin;
	private Button moveImages;
	private Button moveMedia;
	private Button moveHTML;
	private Button movePDF;
	private Button moveMain;
	private Button moveStudyDetail;
	private Button search;

	private Button lessonRegister;
	private Button lessonCancel;

	private Button pdfViewer;
	private Button main_login;
	private Button myActivityMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Started before super.onCreate, yet this activity still finishes creating, so the intro
		// screen opens above this menu.
		startActivity(new Intent(this, IntroActivity.class));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_main);
		initialize();

		mAuthToken = "";

		Intent recv_intent = getIntent();
		if (recv_intent != null) {
			if(recv_intent.getStringExtra("authToken") != null){
				mAuthToken = recv_intent.getStringExtra("authToken");
			}
		}

		// Every id looked up here must exist in activity_test_main, or the setOnClickListener
		// calls below fail with a NullPointerException.
		moveQR = (Button)findViewById(R.id.move_qrcode);
		moveLogin = (Button)findViewById(R.id.move_login);
		moveImages = (Button)findViewById(R.id.move_image_viewer);
		moveMedia = (Button)findViewById(R.id.move_media_viewer);
		moveHTML = (Button)findViewById(R.id.move_html_viewer);
		movePDF = (Button)findViewById(R.id.move_pdf_viewer);
		moveMain = (Button)findViewById(R.id.move_test_ui);
		moveStudyDetail = (Button)findViewById(R.id.move_study_detail);
		search = (Button)findViewById(R.id.search);
		lessonRegister = (Button)findViewById(R.id.lessonRegister);
		lessonCancel = (Button)findViewById(R.id.lessonCancel);
		pdfViewer = (Button)findViewById(R.id.pdfViewer);
		myActivityMain = (Button)findViewById(R.id.myActivityMain);

		moveQR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,TextQRCodeActivity.class));
			}
		});

		moveLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tempIntent = new Intent(MainTESTActivity.this, LoginActivity.class);
				// Only this launch adds a mode extra, set to "test".
				tempIntent.putExtra("mode", "test");
				startActivity(tempIntent);
			}
		});

		moveImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer takes a String array under "imgs"; both entries are paths appended to
				// HttpAPIClient.API_SERVER_HOST, so they follow whatever host that constant names.
				startActivity(new Intent(MainTESTActivity.this,com.zalravo.innischool_g.common.FullScreenViewPager.class).putExtra("imgs", new String[]{com.zalravo.innischool_g.util.Http.HttpAPIClient.API_SERVER_HOST + "files/img/images-1.png", com.zalravo.innischool_g.util.Http.HttpAPIClient.API_SERVER_HOST + "files/img/images-2.png"}));
			}
		});

		moveMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tempIntent = new Intent(MainTESTActivity.this,MediaActivity.class);
				// The only handler that forwards mAuthToken.
				tempIntent.putExtra("authToken", mAuthToken);
				startActivity(tempIntent);
			}
		});

		moveHTML.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,HTMLActivity.class));
			}
		});

		movePDF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,PDFActivity.class));
			}
		});

		moveMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivity without an authToken extra, so MainActivity skips its
				// token-driven profile and badge loading.
				startActivity(new Intent(MainTESTActivity.this,MainActivity.class));
			}
		});

		moveStudyDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,StudyDetailActivity.class));
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,SearchActivity.class));
			}
		});

		lessonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,LessonRegister.class));
			}
		});

		lessonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,LessonCancel.class));
			}
		});

		pdfViewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTESTActivity.this,NewPdfActivity.class));
			}
		});

        myActivityMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTESTActivity.this,MyMainActivity.class));
            }
        });

	}

	private void initialize() {
	}


}
