/*
 * Shows the detail screen of one item, fetched on resume by the "id" extra, and plays its lesson
 * content in the top area. The content can be a web page, a PDF, a video or image slides. onResume
 * runs initView, init, settingsEvent and settingReply in that order: views are bound and sized
 * first, then filled from the server response, given listeners, and the reply list is loaded last.
 * playWebView, playPdf, playVideo and SetSlideEvent each record their kind in the static type
 * field and report progress with request code 116 or 19, then refresh the screen through init.
 * Full-screen changes for all four kinds go through fullScreenController and the shared
 * commonFullScree helpers, which resize the containers from the screen sizes that initView stores
 * in topX, topY and topH. Replies and re-replies, with up to three attached photo slots, are sent
 * by setReply and redrawn by settingReply.
 */
package com.zalravo.innischool_g;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalravo.innischool_g.StudyMedia.MediaPlayerCallback;
import com.zalravo.innischool_g.adapter.AdapterReply;
import com.zalravo.innischool_g.common.AsyncResponse;
import com.zalravo.innischool_g.common.CustomViewPager;
import com.zalravo.innischool_g.common.DownloadTask;
import com.zalravo.innischool_g.common.DynamicValueObject;
import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ListAdapterCourses;
import com.zalravo.innischool_g.common.ListAdapterOnlineReadExam;
import com.zalravo.innischool_g.common.ListChunk;
import com.zalravo.innischool_g.common.SoftKeyboard;
import com.zalravo.innischool_g.common.Util;
import com.zalravo.innischool_g.common.ViewPagerFrag;
import com.zalravo.innischool_g.util.Http.HttpAPIClient;
import com.zalravo.innischool_g.util.Http.NetWorkTask;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;
import com.watermark.androidwm.WatermarkBuilder;
import com.watermark.androidwm.bean.WatermarkText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the PDF viewer's page-change, load-complete and page-error listeners so
 * displayFromUri can pass this activity for all three. It also implements AsyncResponse so that
 * DownloadTask can hand the downloaded PDF file back through processFinish.
 */
public class OnlineReadActivity extends AppCompatActivity
        implements OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener, AsyncResponse {

    private static final String TAG = "OnlineReadActivity";

    /**
     * This list is static, so its entries outlive any one activity instance. lesson_btnsSetEnabled
     * enables every entry, then disables the view passed to it.
     */
    public static ArrayList<TextView> temp_arr = new ArrayList<>();
    /**
     * UpdateVideoTime and the slide page listener look up lessons_rate_bar and lessons_rate_text
     * inside this view to show the returned rate, so it must be set before any progress report
     * runs.
     */
    public static View temp_v;

    /**
     * Holds the HTTP method picked for the most recent action button press. It is handed to
     * NetworkTaskActions together with that action's callUrl.
     */
    private HttpAPIClient.HttpMethodType actionMethodType;

    ImageView online_read_back;
    ImageView online_read_close;
    TextView read_learningStatus;
    TextView read_level;
    TextView read_category;
    TextView read_name;
    ImageView read_like_icon;
    TextView read_like_text;
    ImageView read_point_icon;
    TextView read_point_text;

    Button lesson_request_btn;
    Button lesson_request_btn2;

    LinearLayout linWriteReply;
    ImageButton btnWritePhoto;
    EditText etReply;
    Button btnWriteReply;
    LinearLayout linPhoto;

    RelativeLayout activity_layout;

    InputMethodManager imm;
    public String content_id;
    public String mAuthToken;

    private ScrollView mReadLessonScroll;
    private RelativeLayout mRelativeLayoutMedia;
    private RelativeLayout mRelativeLayoutMedia2;
    private SurfaceView mSurfaceViewMedia;
    View controller;
    SeekBar seekBarPlayer;

    // Media Player
    private SeekBar mSeekBarPlayer;
    private TextView mTextViewProgressTime;
    private TextView mTextViewDuration;
    private MediaPlayer mMediaPlayer;
    private MediaPlayerCallback mMediaPlayerCallback;
    private SurfaceHolder mSurfaceHolder;
    private Handler mHandler;
    /**
     * While true, UpdateVideoTime posts itself again one second later. onPrepared sets it and
     * onCompletion clears it, which ends the reporting loop.
     */
    private boolean mContinueCheckTime;
    CheckBox playButton;

    // PDF
    private PDFView mPdfView;
    private ProgressBar mProgressBarPdf;
    private TextView mTextViewPdf;
    private LinearLayout mLinearLayoutPdf;
    private LinearLayout mLinearLayoutController;
    private LinearLayout mLinearLayoutBottomButton;

    /**
     * vObj and vUri keep the video description and its resourceUri from the latest playVideo call.
     * The three id fields below are sent by UpdateVideoTime and videoSee.
     */
    private JSONObject vObj;
    private String vUri;
    /**
     * Whole seconds of the player position, refreshed by each UpdateVideoTime run. While it is
     * zero, the progress report in that run is skipped.
     */
    private int mPlaySeconds;
    private String mDegreeId;
    private String mLessonId;
    private String mLanguageId;
    /**
     * Request code for the permission request made by checkPermissions, matched again in
     * onRequestPermissionsResult.
     */
    private static final int MULTIPLE_PERMISSIONS = 1001;


    /**
     * Counts onPageScrolled calls since SetSlideEvent reset it to 0. Only the first call forwards
     * to onPageSelected, so the starting page is handled even when no selection event arrives for
     * it.
     */
    int one_click = 0;
    /**
     * Overwritten by the "before_qr_code" extra in init. The value "Y" sends back navigation to
     * SearchActivity, and also redirects to the scan screen when the server returns the id "null".
     */
    String before_qr_code = "N";

    private static final int web = 1;
    private static final int pdf = 2;
    private static final int video = 3;
    private static final int image = 4;
    /**
     * The content kind currently shown: 1 web, 2 pdf, 3 video, 4 image. 0 means nothing has been
     * played yet. It is static, so a relaunched instance starts with the last value.
     * fullScreenController switches on it and fullscreenWaterMark compares it to 4.
     */
    private static int type = 0;
    RelativeLayout top_relative;
    View progressVideo;

    boolean isFullSize = false;
    /**
     * Set by commonFullScree when a non-HORIZONTAL item goes full screen on a rotated display.
     * layoutBlank reads it once, narrows the view to a 9:16 width and clears it.
     */
    boolean isPor = false;
    /**
     * Set when a video completes. It lets the next UpdateVideoTime report that returns rate 100
     * call init again, even when the lesson status is already completion.
     */
    boolean is_video_recall_init = false;

    RelativeLayout slide_layout;
    LinearLayout slide_layout_menu;
    CustomViewPager vp;

    /**
     * Index of the last slide whose selection was handled. It is -1 before any slide and again
     * after rate 100 resets the tracking.
     */
    int slide_i = -1;
    /**
     * last_slide_i and last_current keep the furthest slide and the progress value reached there.
     * settingSlide uses them so that paging back and then forward again does not lower the
     * reported progress.
     */
    int last_slide_i = 0;
    /**
     * Progress value sent as "current" with request 19 on each slide selection. It is derived from
     * the slide position and size, as traced in onPageSelected.
     */
    double current;
    double last_current = 0;
    /**
     * True when SetSlideEvent restored a saved slide position. The first forward move is then
     * checked by settingSlide instead of only being recorded.
     */
    boolean isAppend = false;
    /**
     * True until the first forward slide move of a session that was not restored. That move only
     * records last_slide_i and last_current.
     */
    boolean isFirstSlide = true;

    /**
     * At most one countdown runs at a time. A new selection interrupts the running thread before
     * starting another.
     */
    Thread countdownThread;
    /**
     * Created when the activity object is constructed, so it posts to the main thread's looper.
     * The countdown thread uses it to update the label and the paging state.
     */
    Handler handler = new Handler();

    /**
     * Assigned this in init. SetSlideEvent's full-screen click handler assigns its own app
     * argument and then casts it back to OnlineReadActivity.
     */
    AppCompatActivity app;

    /**
     * Reset to 0 by every playVideo call. onPrepared increments it, so the resume lookup through
     * videoSee happens at most once per playVideo.
     */
    int prepareCount = 0;

    /**
     * init shows the video loading overlay while this is true. The first video completion sets it
     * to false, and later init calls then keep the overlay hidden.
     */
    boolean isFinalVideo = true;


    private ScrollView read_lesson_scroll;

    /**
     * The one-based page number from onPageChanged. displayFromUri passes it as defaultPage when a
     * PDF is loaded.
     */
    private int mPageNo = 0;

    /**
     * Only external-storage write access is requested.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Below API 23 it returns true at once. Otherwise it collects every permission not yet
     * granted; if there are any, it requests them with MULTIPLE_PERMISSIONS and returns false, and
     * the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                int result = checkSelfPermission(p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * A single denied entry shows the alert_auth toast and finishes the activity. An empty
     * grantResults array leaves permissionsGranted true, so the screen stays open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {

                boolean permissionsGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        Log.d(TAG, "No Permission Granted");
                    }
                }
                if (!permissionsGranted) {
                    Toast.makeText(getApplicationContext(), getString(R.string.alert_auth), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * onResume, not onCreate, binds and loads the screen, so every return to the activity rebuilds
     * it from fresh server data unless a reply is being composed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // While the photo picker is open or a re-reply is in progress, the reload is skipped.
        // settingReply would otherwise empty etReply and the photo slots. Only isReply is cleared
        // on this path.
        if (!isReply&&!isReReply) {
            // After this activity has been paused or stopped, a new instance is started for the
            // same id and this one closes without loading the page again.
            if(isChangeActivity){
                Intent intent = new Intent(this, OnlineReadActivity.class);
                intent.putExtra("id", content_id);
                startActivity(intent);
                finish();
                return;
            }
            // The order matters: initView binds the views and sets their sizes, init fills them
            // and sets content_id, settingsEvent attaches listeners to the bound views, and
            // settingReply needs content_id and mAuthToken.
            initView();
            init(true);
            settingsEvent();
            settingReply();
            isChangeActivity=false;
        } else {
            isReply = false;
        }
    }

    /**
     * Fetches replies with request code 117 for content_id and parses "data" as a ListChunk. Its
     * size is formatted into both reply headers and the list adapter is rebuilt. The compose area
     * is then reset: text emptied, keyboard hidden, photo row hidden, and every slot's tag cleared
     * so setReply sends no earlier photo.
     */
    public void settingReply(){
        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("degreeId", content_id);
        DynamicValueObject dyojson = Function.DynamicValueObjectJson(Function.goNetwork(Function.makeParam(dvo), mAuthToken, 117));
        ListChunk chunk = Function.ListChunkJson(dyojson.getString("data"));

        // The count is the number of rows in the returned list. With 3 replies, the REPLY resource
        // is formatted with 3 and the same text goes to detailTab02 and tvReplySize.
        int replySize = chunk.size();
        String cntReply = getResources().getString(R.string.REPLY);
        cntReply = String.format(cntReply, replySize);
        detailTab02.setText(cntReply);
        ((TextView)findViewById(R.id.tvReplySize)).setText(cntReply);


        adapter = new AdapterReply(this, chunk);
        replyListView.setAdapter(adapter);
        // The list sits inside a ScrollView, so its height is set to the sum of its rows to show
        // every reply.
        setListViewHeightBasedOnChildren(replyListView);

        etReply.setText("");
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etReply.getWindowToken(), 0);
        linPhoto.setVisibility(View.GONE);
        // A slot's parent view tag holds the attached file name. A null tag marks the slot as free
        // for onActivityResult.
        for (ImageView i : ivImg) {
            ((View) i.getParent()).setTag(null);
            ((View) i.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in this order: full screen is left first and nothing else happens; a launch from
     * SearchActivity or TextQRCodeActivity just finishes; the QR flow ("Y") opens SearchActivity
     * with target "online"; anything else returns to OnlineListActivity through backData.
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void onBackPressed() {
        String backPress = getIntent().getStringExtra("backPress");
        if (isFull) {
            fullScreenController(false);
        } else if (Util.chkNullData(backPress, "SearchActivity") || Util.chkNullData(backPress, "TextQRCodeActivity")) {
            finish();
        } else {
            if (Util.chkNullData(before_qr_code, "Y")) {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("target", "online");
                startActivity(intent);
                finish();
            } else {
                backData(null);
            }
        }
    }


    /**
     * Only the portrait lock, the layout and the input manager are set here. View binding and
     * loading happen in onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_online_read);
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissions()) {

                return;
            }
        }
    }

    /**
     * The intent argument is not read. FLAG_ACTIVITY_REORDER_TO_FRONT brings a running
     * OnlineListActivity forward instead of stacking a new one, and this screen then finishes.
     */
    public void backData(Intent intent) {
        Intent intent2 = new Intent(this, OnlineListActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent2);
        finish();
    }

    /**
     * Starts or brings forward an OnlineReadActivity for the same content_id and finishes this
     * instance. The intent argument is not read.
     */
    public void lesson_close(Intent intent) {
        Intent intent2 = new Intent(this, OnlineReadActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent2.putExtra("id", content_id);
        startActivity(intent2);
        finish();
    }

    ListView replyListView;
    AdapterReply adapter;

    /**
     * Binds every view, draws the back icon with a gray shadow, and wires the reply, photo and
     * delete listeners and the keyboard callback. It also sizes each top container to 16:9 of the
     * screen width. init reads controller, seekBarPlayer and other fields set here, so this must
     * run first.
     */
    private void initView() {
        replyListView = (ListView) findViewById(R.id.replyListView);


        web_full = (ImageView) findViewById(R.id.web_full);
        slide_full = (ImageView) findViewById(R.id.slide_full);
        imageViewFullScreen = (ImageView) findViewById(R.id.imageViewFullScreen);
        buttonFullScreen = (ImageView) findViewById(R.id.buttonFullScreen);

        online_read_back = (ImageView) findViewById(R.id.online_read_back);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_back_white);
        Bitmap imageShadow = Function.imageShadow(bitmap, bitmap.getHeight(), bitmap.getWidth(), 1, 0, 1, Color.GRAY, 0);
        online_read_back.setImageBitmap(imageShadow);
        online_read_close = (ImageView) findViewById(R.id.online_read_close);

        mReadLessonScroll = (ScrollView) findViewById(R.id.read_lesson_scroll);
        mRelativeLayoutMedia = (RelativeLayout) findViewById(R.id.relativeLayoutMedia);
        mRelativeLayoutMedia2 = (RelativeLayout) findViewById(R.id.relativeLayoutMedia2);
        mSurfaceViewMedia = (SurfaceView) findViewById(R.id.surfaceViewMedia);
        controller = findViewById(R.id.controller);
        seekBarPlayer = (SeekBar) findViewById(R.id.seekBarPlayer);

        read_lesson_scroll = (ScrollView) findViewById(R.id.read_lesson_scroll);

        mSeekBarPlayer = (SeekBar) findViewById(R.id.seekBarPlayer);
        mTextViewProgressTime = (TextView) findViewById(R.id.textViewProgressTime);
        mTextViewDuration = (TextView) findViewById(R.id.textviewDuration);
        // The callback is also added to the surface holder below. playVideo registers it as the
        // prepared listener when it creates a new player.
        mMediaPlayerCallback = new MediaPlayerCallback(getApplicationContext(), mMediaPlayer, mSurfaceHolder);
        mSurfaceHolder = mSurfaceViewMedia.getHolder();
        mSurfaceHolder.addCallback(mMediaPlayerCallback);
        mHandler = new Handler();
        playButton = (CheckBox) findViewById(R.id.playButton);
        mPdfView = (PDFView) findViewById(R.id.pdfView);
        mProgressBarPdf = (ProgressBar) findViewById(R.id.progressBarPdf);
        mTextViewPdf = (TextView) findViewById(R.id.textViewPdf);
        mLinearLayoutPdf = (LinearLayout) findViewById(R.id.linearLayoutPdf);
        mLinearLayoutController = (LinearLayout) findViewById(R.id.linearLayoutController);
        mLinearLayoutBottomButton = (LinearLayout) findViewById(R.id.linearLayoutBottomButton);

        slide_layout = (RelativeLayout) findViewById(R.id.slide_layout);
        vp = (CustomViewPager) findViewById(R.id.vp);
        slide_layout_menu = (LinearLayout) findViewById(R.id.slide_layout_menu);

        top_relative = (RelativeLayout) findViewById(R.id.top_relative);
        read_learningStatus = (TextView) findViewById(R.id.read_learningStatus);
        read_level = (TextView) findViewById(R.id.read_level);
        read_category = (TextView) findViewById(R.id.read_category);
        read_name = (TextView) findViewById(R.id.read_name);
        read_like_text = (TextView) findViewById(R.id.read_like_text);
        read_point_text = (TextView) findViewById(R.id.read_point_text);

        read_thumbnail = (ImageView) findViewById(R.id.read_thumbnail);
        read_like_icon = (ImageView) findViewById(R.id.read_like_icon);
        read_point_icon = (ImageView) findViewById(R.id.read_point_icon);
        lesson_request_btn = (Button) findViewById(R.id.lesson_request_btn);
        lesson_request_btn2 = (Button) findViewById(R.id.lesson_request_btn2);


        mWebView = (WebView) findViewById(R.id.activity_main_webview);
        // On API 21 and above, mixed-content compatibility mode lets an https page load some of
        // its http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebLayout = findViewById(R.id.relativeLayoutHTML);
        sc = (ScrollView) findViewById(R.id.read_lesson_scroll);

        main_top_linear = (LinearLayout) findViewById(R.id.main_top_linear);


        linWriteReply = (LinearLayout) findViewById(R.id.linWriteReply);
        btnWritePhoto = (ImageButton) findViewById(R.id.btnWritePhoto);
        etReply = (EditText) findViewById(R.id.etReply);

        activity_layout = (RelativeLayout) findViewById(R.id.activity_layout);
        // SoftKeyboard watches activity_layout through imm. Both callbacks post to the main
        // looper, so their work runs on the UI thread.
        SoftKeyboard softK = new SoftKeyboard(activity_layout, imm);
        softK.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {
            @Override
            public void onSoftKeyboardHide() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The first keyboard hide after launching the photo picker is ignored and
                        // only clears isIntent. Otherwise, hiding the keyboard while re-replying
                        // cancels the re-reply: the flag is cleared and the isReplying marker is
                        // removed from the item at currentPosition.
                        if (isIntent) {
                            isIntent = false;
                        } else if (isReReply) {
                            isReReply = false;
                            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etReply.getWindowToken(), 0);
                            DynamicValueObject dvo = (DynamicValueObject) adapter.getItem(currentPosition);
                            dvo.addValue("isReplying", null);
                            adapter.setItem(currentPosition, dvo);
                        }
                    }
                });
            }

            @Override
            public void onSoftKeyboardShow() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });


        btnWriteReply = (Button) findViewById(R.id.btnWriteReply);
        linPhoto = (LinearLayout) findViewById(R.id.linPhoto);
        btnWriteReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String. Only exactly empty text
                // is ignored, so whitespace-only text is still sent.
                if (!("" + etReply.getText()).equals("")) {
                    setReply();
                }
            }
        });

        btnWritePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When all three slots hold a tag the press does nothing. Otherwise the picker
                // opens with requestCode 99, which onActivityResult handles.
                if (((View) ivImg[0].getParent()).getTag() != null && ((View) ivImg[1].getParent()).getTag() != null && ((View) ivImg[2].getParent()).getTag() != null) {
                    // all photo slots are taken
                } else {
                    // isReply keeps onResume from reloading, and clearing the photos, when the
                    // picker returns. isIntent makes the keyboard-hide callback ignore the hide
                    // that the picker causes.
                    isReply = true;
                    isIntent = true;
                    Intent intent = new Intent(app, ImageSelectorActivity.class);
                    intent.putExtra("reply", true);
                    startActivityForResult(intent, 99);
                }
            }
        });
        iv01 = (ImageView) findViewById(R.id.iv01);
        iv02 = (ImageView) findViewById(R.id.iv02);
        iv03 = (ImageView) findViewById(R.id.iv03);
        ivImg = new ImageView[]{iv01, iv02, iv03};

        // One listener serves all three delete buttons. Each button's tag must parse to an index
        // from 0 to 2 into ivImg; any other tag makes parseInt or the array access throw.
        View.OnClickListener btnDel =         new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(""+v.getTag());
                View t = (View)ivImg[index].getParent();
                // Clearing the tag frees the slot for the next picked photo and drops it from the
                // images that setReply sends.
                t.setTag(null);
                t.setVisibility(View.GONE);
            }
        };
        iv01Del = (ImageButton) findViewById(R.id.iv01Del);
        iv01Del.setOnClickListener(btnDel);
        iv02Del = (ImageButton) findViewById(R.id.iv02Del);
        iv02Del.setOnClickListener(btnDel);
        iv03Del = (ImageButton) findViewById(R.id.iv03Del);
        iv03Del.setOnClickListener(btnDel);


        // Sizes come from the display metrics at the time initView runs. With a 1080 px wide
        // screen, becomeWH is 1080 * 9 / 16 = 607 after integer division. topX, topY and topH keep
        // these numbers for the full-screen calculations.
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int X = displayMetrics.widthPixels;
        int Y = displayMetrics.heightPixels;
        int becomeWH = X * 9 / 16;
        topX = X;
        topY = Y;
        topH = becomeWH;

        //relativeLayoutMedia
        mRelativeLayoutMedia.getLayoutParams().height = becomeWH;
        mRelativeLayoutMedia2.getLayoutParams().height = becomeWH;
        //read_thumbnail
        read_thumbnail.getLayoutParams().height = becomeWH;
        //slide_layout
        slide_layout.getLayoutParams().height = becomeWH;
        //pdf
        mLinearLayoutPdf.getLayoutParams().height = becomeWH;
        //web
        mWebLayout.getLayoutParams().height = Function.dpToPx(this, 10) + becomeWH;
        // The web container and the WebView get 10dp more than the 16:9 height. The full-screen
        // web methods add the same 10dp.
        mWebView.getLayoutParams().height = becomeWH + Function.dpToPx(this, 10);

        detailTab01 = (TextView)findViewById(R.id.detailTab01);
        detailTab02 = (TextView)findViewById(R.id.detailTab02);
        lineTab01 = findViewById(R.id.lineTab01);
        lineTab02 = findViewById(R.id.lineTab02);
        linTab01 = (LinearLayout)findViewById(R.id.linTab01);
        linTab02 = (LinearLayout)findViewById(R.id.linTab02);

        // Two watermark views exist: fullscreenWaterMark draws on waterMarkView02 for image slides
        // (type 4) and on waterMarkView for every other type.
        waterMarkView = (ImageView)findViewById(R.id.waterMarkView);
        waterMarkView02 = (ImageView)findViewById(R.id.waterMarkView2);
        waterMarkView.getLayoutParams().height = topH;

        fullscreenWaterMark(false, false);
    }

    TextView detailTab01;
    TextView detailTab02;
    View lineTab01;
    View lineTab02;
    LinearLayout linTab01;
    LinearLayout linTab02;

    /**
     * Sends one reply through Function.goNetwork with degreeId and contents. In re-reply mode it
     * uses code 121 and adds commentId; otherwise it uses code 118. The call is synchronous, and
     * settingReply then reloads the list and resets the compose area.
     */
    private void setReply(){

        DynamicValueObject dvo = new DynamicValueObject();
        dvo.addValue("degreeId", content_id);
        dvo.addValue("contents", ""+etReply.getText());

        int startNetwork = 118;

        if (isReReply) {
            startNetwork = 121;
            dvo.addValue("commentId", commentId);
        }

        // attached photos are sent as [{"name": file name}, ...]
        JSONArray array = new JSONArray();
        for(int i=0; i<ivImg.length; i++){
            View t = (View)ivImg[i].getParent();
            if (t.getTag() != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("name", "" + t.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                array.put(obj);
            }
        }

        // The "images" field is added only when at least one slot holds a file name, so a
        // text-only reply carries no images key.
        if (array.length()>0)
        {
            dvo.addValue("images", array.toString());
        }

        Function.goNetwork(Function.makeParam(dvo),mAuthToken,startNetwork);
        settingReply();
    }

    /**
     * Tab 1 shows the detail section and the bottom action buttons and hides the reply bar. Tab 2
     * shows the reply list and the write bar and hides the bottom buttons. Both tabs recolor the
     * labels and underlines to match.
     */
    private void settingsEvent() {
        //탭 클릭 이벤트
        detailTab01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailTab01.setTextColor(getResources().getColor(R.color.tabMainOn));
                lineTab01.setBackgroundColor(getResources().getColor(R.color.tabMainOn));
                detailTab02.setTextColor(getResources().getColor(R.color.tabMainOffText));
                lineTab02.setBackgroundColor(getResources().getColor(R.color.tabMainOffLine));
                linTab01.setVisibility(View.VISIBLE);
                linTab02.setVisibility(View.GONE);
                lineTab02.setVisibility(View.GONE);
                linWriteReply.setVisibility(View.GONE);
                mLinearLayoutBottomButton.setVisibility(View.VISIBLE);
            }
        });
        detailTab02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailTab02.setTextColor(getResources().getColor(R.color.tabMainOn));
                lineTab02.setBackgroundColor(getResources().getColor(R.color.tabMainOn));
                detailTab01.setTextColor(getResources().getColor(R.color.tabMainOffText));
                lineTab01.setBackgroundColor(getResources().getColor(R.color.tabMainOffLine));
                linTab01.setVisibility(View.GONE);
                linTab02.setVisibility(View.VISIBLE);
                lineTab02.setVisibility(View.VISIBLE);
                linWriteReply.setVisibility(View.VISIBLE);
                mLinearLayoutBottomButton.setVisibility(View.GONE);
            }
        });

        // One listener serves both action buttons; the second button is recognized by identity. A
        // press on an action whose "enable" was not "true" is ignored. Otherwise the request runs
        // through NetworkTaskActions, and on success the "msg" is shown, the screen is reloaded by
        // calling onResume, and the view scrolls to the top.
        View.OnClickListener actionsListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean second = v == lesson_request_btn2;
                String actionsMethod = second ? actionsMethod2 : actionsMethod1;
                if (second ? isActions2 : isActions1) {
                    if ("POST".equals(actionsMethod)) {
                        actionMethodType = HttpAPIClient.HttpMethodType.POST;
                    } else if ("PUT".equals(actionsMethod)) {
                        actionMethodType = HttpAPIClient.HttpMethodType.PUT;
                    } else if ("DELETE".equals(actionsMethod)) {
                        actionMethodType = HttpAPIClient.HttpMethodType.DELETE;
                    }
                    String actionsResponse = "";
                    String token = Function.getToken(app);
                    NetworkTaskActions n = new NetworkTaskActions(second ? actionsUrl2 : actionsUrl1, actionMethodType, token);
                    try {
                        // get() blocks the calling thread until doInBackground returns, so the
                        // response is available on the next line.
                        actionsResponse = n.execute().get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    DynamicValueObject meta = Function.DynamicValueObjectJson(actionsResponse,"meta");
                    // Function.checkErrorCode decides from the "meta" part whether the call
                    // succeeded. Only then are "data.msg" shown and the screen reloaded.
                    boolean b = Function.checkErrorCode(app, meta);
                    if (b) {
                        DynamicValueObject data = Function.DynamicValueObjectJson(actionsResponse,"data");
                        Toast.makeText(app, data.getString("msg"), Toast.LENGTH_LONG).show();
                        onResume();
                        sc = (ScrollView) findViewById(R.id.read_lesson_scroll);
                        sc.smoothScrollTo(0, 0);
                    }


                }
            }
        };
        lesson_request_btn.setOnClickListener(actionsListener);
        lesson_request_btn2.setOnClickListener(actionsListener);
        // The state is taken from the icon itself: if it matches the idle heart it switches to the
        // filled heart and sends code 13, otherwise it goes back to idle and sends code 14. The
        // returned "likesCount" replaces the count. The icon changes before the request is made.
        read_like_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable unlike_drawable = getResources().getDrawable(R.drawable.icon_heart_idle);
                Drawable like_drawable = getResources().getDrawable(R.drawable.icon_heart);
                int start_num = 0;
                if (Util.equalsBitmap(read_like_icon, unlike_drawable)) {
                    read_like_icon.setImageDrawable(like_drawable);
                    start_num = 13;

                } else {
                    read_like_icon.setImageDrawable(unlike_drawable);
                    start_num = 14;
                }
                DynamicValueObject dvo = new DynamicValueObject();
                dvo.addValue("id", content_id);
                dvo.addValue("sub_url", "online");
                DynamicValueObject dynamicValueObject = Function.DynamicValueObjectJson(Function.goNetwork(Function.makeParam(dvo), mAuthToken, start_num), "data");
                read_like_text.setText(dynamicValueObject.getString("likesCount"));
            }
        });
        // Tapping the video toggles the controller and the seek bar together, then schedules the
        // auto-hide two seconds later.
        mSurfaceViewMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.getVisibility() == View.GONE) {
                    controller.setVisibility(View.VISIBLE);
                    seekBarPlayer.setVisibility(View.VISIBLE);
                } else {
                    controller.setVisibility(View.GONE);
                    seekBarPlayer.setVisibility(View.GONE);
                }
                autoVideoControllerHide();
            }
        });
        // The back icon always returns to the list through backData, even in the cases where
        // onBackPressed would act differently.
        findViewById(R.id.online_read_back).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("MissingPermission")
            @Override
            public void onClick(View v) {
                backData(null);
            }
        });
        findViewById(R.id.online_read_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenController(false);
            }
        });
    }

    /**
     * Builds tiled gray text at alpha 120 with a -35 degree rotation and a white shadow, drawn
     * into an image view sized to topY. The default text is a fixed phrase; when Util.chkNull
     * reports Util.id as present, Util.id repeated three times with space padding is used instead.
     */
    void fullscreenWaterMark(boolean isfull, boolean isPor) {
        String watermarkText = "Demo Campus : Demo Campus : Demo Campus                                 Demo Campus : Demo Campus : Demo Campus";
        if (!Util.chkNull(Util.id)) {
            watermarkText =
                Util.id+"                                       "+Util.id+"                                         "+Util.id+"                                         ";
        }

        if(type==4){
            waterMarkView02.getLayoutParams().height = topY;
            WatermarkText watermarkText01 = new WatermarkText(watermarkText)
                    .setTextColor(Color.GRAY)
                    .setTextFont(R.font.font)
                    .setTextShadow(0.0f, 1, 1, Color.WHITE)
                    .setTextAlpha(120)
                    .setRotation(-35.0)
                    .setTextSize(16);

            WatermarkBuilder.create(OnlineReadActivity.this, waterMarkView02)
                    .loadWatermarkText(watermarkText01)
                    .setTileMode(true)
                    .getWatermark()
                    .setToImageView(waterMarkView02);

        }else{
            waterMarkView.getLayoutParams().height = topY;

            WatermarkText watermarkText01 = new WatermarkText(watermarkText)
                    .setTextColor(Color.GRAY)
                    .setTextFont(R.font.font)
                    .setTextShadow(0.0f, 1, 1, Color.WHITE)
                    .setTextAlpha(120)
                    .setRotation(-35.0)
                    .setTextSize(16);

            WatermarkBuilder.create(OnlineReadActivity.this, waterMarkView)
                    .loadWatermarkText(watermarkText01)
                    .setTileMode(true)
                    .getWatermark()
                    .setToImageView(waterMarkView);
        }
    }

    /**
     * Sends one action request off the main thread: request2 is called with the given method, an
     * empty JSON object "{}" as the body and the stored access token. The caller reads the result
     * through get(); onPostExecute only logs it.
     */
    public class NetworkTaskActions extends AsyncTask<Void, Void, String> {
        private String url;
        private HttpAPIClient.HttpMethodType methodType;
        private String token;

        public NetworkTaskActions(String url, HttpAPIClient.HttpMethodType methodType, String token) {
            this.token = token;
            this.url = url;
            this.methodType = methodType;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpAPIClient hac = new HttpAPIClient();
            hac.setAccessToken(token);
            return hac.request2(url, methodType, "{}", false);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            Log.e("---------", " --------       Response       ------------------------------------------------------");
            if (!Util.chkNull(result)) {
                Log.e("", result);
            }
            Log.e("---------", " ------------------------------------------------------------------------------------");
        }
    }

    /**
     * Loads the item with request code 7 and fills the header, the status, the action buttons, the
     * periods, the course list, the exam list and the survey. onResume calls it, onActivityResult
     * calls it after the survey, and the players call it after a progress report. is_scrolls
     * decides whether to scroll back to the top.
     */
    public void init(boolean is_scrolls) {

        app = this;

        controller.setVisibility(View.GONE);
        seekBarPlayer.setVisibility(View.GONE);

        // The video loading overlay is shown on each load until the first video completion clears
        // isFinalVideo.
        progressVideo = findViewById(R.id.progressLoadLayoutVideo);
        if(isFinalVideo) {
            progressVideo.setVisibility(View.VISIBLE);
        }else{
            progressVideo.setVisibility(View.GONE);
        }

        mAuthToken = Function.getToken(app);
        String loginToken = Function.getToken(app);
        // 로그인 체크 확인.
        Function.loginCheck(app, this, loginToken);

        Intent intent = getIntent();
        String bundle_id = intent.getStringExtra("id");
        // The extra replaces the field's "N" default, so when the extra is absent the field
        // becomes null and the "Y" checks fail.
        before_qr_code = intent.getStringExtra("before_qr_code");

        content_id = bundle_id;
        DynamicValueObject param = new DynamicValueObject();
        param.addValue("id", bundle_id);
        String dvoParam = Function.makeParam(param);

        DynamicValueObject dyo = Function.DynamicValueObjectJson(Function.goNetwork(dvoParam, loginToken, 7), "data");

        // The image URL is the "resourceUri" inside the "thumbnail" JSON. Glide shows the nodata
        // drawable if loading fails.
        Glide.with(this).load(Function.JSONObjectString(dyo.getString("thumbnail"), "resourceUri")).error(R.drawable.nodata).into(read_thumbnail);

        read_name.setText(dyo.getString("name"));

        String status_key = Function.JSONObjectString(dyo.getString("learningStatus"), "text");
        String status_replace = "";
        // The server's status text is compared with three literal labels. Any other value,
        // including an absent one, is shown as STATUS_INCOMPLETE.
        if ("학습대기".equals(status_key)) {
            status_replace = getString(R.string.lesson_wait);
        } else if ("학습중".equals(status_key)){
            status_replace = getString(R.string.STATUS_LEARNING);
        } else if ("수료".equals(status_key)){
            status_replace = getString(R.string.STATUS_COMPLETION);
        } else {
            status_replace = getString(R.string.STATUS_INCOMPLETE);
        }
        read_learningStatus.setText(status_replace);

        read_level.setText(Function.JSONObjectString(dyo.getString("level"), "text"));
        read_category.setText(Function.JSONObjectString(dyo.getString("category"), "text"));


        // The filled heart is set only when "likes" is exactly "true"; otherwise the icon is left
        // unchanged here.
        if (Util.chkNullData(dyo.getString("likes"), "true"))
            read_like_icon.setImageResource(R.drawable.icon_heart);
        read_like_text.setText(dyo.getString("likesCount"));
        read_point_text.setText(Function.JSONObjectString(dyo.getString("pointPolicy"), "earnPoint"));

        // Zero actions hide both buttons and disable both. One action fills the first button and
        // hides the second. Two actions fill both. More than two leave the buttons as they were.
        // Each button takes a localized "name", a "callUrl", a "requestMethod", an "enable" flag
        // and a "visible" flag.
        ListChunk actions_chunk = Function.ListChunkJson(dyo.getString("actions"));

        if (actions_chunk.size() == 0) {
            lesson_request_btn.setVisibility(View.GONE);
            lesson_request_btn2.setVisibility(View.GONE);
            isActions1 = false;
            isActions2 = false;
        } else if (1 == actions_chunk.size()) {
            lesson_request_btn.setText(Util.setStrLocale(app, actions_chunk.getDVO(0).getString("name")));
            actionsUrl1 = actions_chunk.getDVO(0).getString("callUrl");
            actionsMethod1 = actions_chunk.getDVO(0).getString("requestMethod");
            lesson_request_btn2.setVisibility(View.GONE);
            if (Util.chkNullData(actions_chunk.getDVO(0).getString("enable"), "true")) {
                isActions1 = true;
            } else {
                isActions1 = false;
            }
            // 버튼은 visible 이 true 일 때만 보임
            if (Util.chkNullData(actions_chunk.getDVO(0).getString("visible"), "true")) {
                lesson_request_btn.setVisibility(View.VISIBLE);
            }else{
                lesson_request_btn.setVisibility(View.GONE);
            }
        } else if (2 == actions_chunk.size()) {
            lesson_request_btn.setText(Util.setStrLocale(app, actions_chunk.getDVO(0).getString("name")));
            actionsUrl1 = actions_chunk.getDVO(0).getString("callUrl");
            actionsMethod1 = actions_chunk.getDVO(0).getString("requestMethod");
            lesson_request_btn2.setText(Util.setStrLocale(app, actions_chunk.getDVO(1).getString("name")));
            actionsUrl2 = actions_chunk.getDVO(1).getString("callUrl");
            actionsMethod2 = actions_chunk.getDVO(1).getString("requestMethod");

            if (Util.chkNullData(actions_chunk.getDVO(0).getString("enable"), "true")) {
                isActions1 = true;
            } else {
                isActions1 = false;
            }
            if (Util.chkNullData(actions_chunk.getDVO(1).getString("enable"), "true")) {
                isActions2 = true;
            } else {
                isActions2 = false;
            }
            // 버튼은 visible 이 true 일 때만 보임
            if (Util.chkNullData(actions_chunk.getDVO(0).getString("visible"), "true")) {
                lesson_request_btn.setVisibility(View.VISIBLE);
            }else{
                lesson_request_btn.setVisibility(View.GONE);
            }
            if (Util.chkNullData(actions_chunk.getDVO(1).getString("visible"), "true")) {
                lesson_request_btn2.setVisibility(View.VISIBLE);
            }else{
                lesson_request_btn2.setVisibility(View.GONE);
            }
        }

        // From the QR flow, an "id" of the literal string "null" means there is no entry for this
        // user. A toast is shown, SearchActivity opens in scan mode, and this screen finishes.
        if (Util.chkNullData(before_qr_code, "Y") && Util.chkNullData(dyo.getString("id"), "null")) {
            Toast.makeText(this, getString(R.string.now_lesson_lessoner), Toast.LENGTH_LONG).show();
            Intent intent2 = new Intent(app.getApplicationContext(), SearchActivity.class);
            intent2.putExtra("target", "online");
            intent2.putExtra("load", "scan");
            app.startActivity(intent2);
            finish();
        } else {
            registerSetting(dyo);
        }

        // courses
        courses_list = Function.ListChunkJson(dyo.getString("courses"));
        // The course adapter gets the list, the login token and this activity.
        // Util.setListViewHeightBasedOnItems then sizes the list so it shows in full inside the
        // scroll view.
        courses_listView = (ListView) findViewById(R.id.courses_listView);
        ListAdapterCourses listAdapterCourses = new ListAdapterCourses(courses_list, loginToken, this, app);
        courses_listView.setAdapter(listAdapterCourses);
        Util.setListViewHeightBasedOnItems(courses_listView, 0);

        // exams
        ListChunk chunkExams = Function.ListChunkJson(dyo.getString("exams"));
        // The exam adapter also receives the "scoreConfirm" and "midterm" entries of
        // "periodPolicy" together with the item id.
        DynamicValueObject score_dyo = Function.DynamicValueObjectJson(dyo.getString("periodPolicy"),"scoreConfirm");
        DynamicValueObject mid_dyo = Function.DynamicValueObjectJson(dyo.getString("periodPolicy"),"midterm");
        exam_listView = (ListView) findViewById(R.id.examListView);
        ListAdapterOnlineReadExam listAdapterExam = new ListAdapterOnlineReadExam(chunkExams,app, bundle_id,score_dyo,mid_dyo);
        exam_listView.setAdapter(listAdapterExam);
        Util.setListViewHeightBasedOnChildren(exam_listView, 0 , false );

        exam_layout = (LinearLayout) findViewById(R.id.exam_layout);
        if (chunkExams.isEmpty()) {
            exam_layout.setVisibility(View.GONE);
        }

        // survey

        final DynamicValueObject survey_dy = Function.DynamicValueObjectJson(dyo.getString("survey"));

        // An empty survey object hides the survey section. Otherwise the "status.value" field
        // picks the look: the learning status gets the active style and opens SurveyReadActivity
        // with requestCode 1; completion shows the finished text; any other status gets the
        // inactive style and no click handler.
        if (!survey_dy.isEmpty()) {
            ImageView survey_img = (ImageView) findViewById(R.id.survey_img);
            TextView survey_txt = (TextView) findViewById(R.id.survey_txt);
            ((TextView) findViewById(R.id.survey_name)).setText(survey_dy.getString("name"));
            survey_txt.setText(app.getString(R.string.SURVEY2));
            DynamicValueObject status_value = Function.DynamicValueObjectJson(survey_dy.getString("status"));
            String status = status_value.getString("value");

            if (Util.chkNullData(status, Util.STATUS_LEARNING)) {
                survey_img.setImageResource(R.drawable.icon_confirm);
                survey_txt.setTextColor(getResources().getColor(R.color.BtnTextColorY));
                survey_txt.setBackgroundResource(R.drawable.rounded_back_ground_y);
                survey_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), SurveyReadActivity.class);
                        i.putExtra("before_id", content_id);
                        i.putExtra("id", survey_dy.getString("respondentId"));
                        i.putExtra("sub_url", "degree");
                        i.putExtra("my_target", "online");
                        i.putExtra("callbackId", "");
                        startActivityForResult(i, 1);
                    }
                });
            } else if (Util.chkNullData(status, Util.STATUS_COMPLETION)) {
                survey_img.setImageResource(R.drawable.icon_confirm_idle);
                survey_txt.setText(app.getString(R.string.SURVEY_FINISH2));
                survey_txt.setTextColor(getResources().getColor(R.color.BtnTextColorN));
                survey_txt.setBackgroundResource(R.drawable.rounded_back_ground_n);
            } else {
                survey_img.setImageResource(R.drawable.icon_confirm_idle);
                survey_txt.setTextColor(getResources().getColor(R.color.BtnTextColorN));
                survey_txt.setBackgroundResource(R.drawable.rounded_back_ground_n);
            }

            // The padding is set after setBackgroundResource because a new background can replace
            // the view's padding with the drawable's own.
            survey_txt.setPadding(
                    Function.dpToPx(app, 11),
                    Function.dpToPx(app, 10),
                    Function.dpToPx(app, 11),
                    Function.dpToPx(app, 10)
            );

        } else {
            survey_layout = (LinearLayout) findViewById(R.id.survey_layout);
            survey_layout.setVisibility(View.GONE);
        }


        // The players call init(false), so the view stays where the user is reading.
        if (is_scrolls) sc.smoothScrollTo(0, 0);
    }

    /**
     * requestCode 99 with RESULT_OK puts the returned file name into the first slot whose tag is
     * null and loads its file into that slot, center-cropped. When all three slots are taken,
     * nothing is added. requestCode 1 reloads the screen whatever the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // data must be non-null on this path because its "name" and "file" extras are read right
        // away.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            String fileName = data.getStringExtra("name");
            String filePath = data.getStringExtra("file");
            if(linPhoto.getVisibility()==View.GONE){
                linPhoto.setVisibility(View.VISIBLE);
            }
            for(int i=0; i<ivImg.length; i++){
                View slot = (View)ivImg[i].getParent();
                if (slot.getTag() == null) {
                    slot.setVisibility(View.VISIBLE);
                    slot.setTag(fileName);
                    Glide.with(app).load(new File(filePath)).asBitmap().centerCrop().into(ivImg[i]);
                    break;
                }
            }
        }

        if (requestCode == 1) {
            init(true);
        }
    }

    ListView courses_listView;
    ListView exam_listView;
    private LinearLayout survey_layout;
    ListChunk courses_list;
    LinearLayout exam_layout;
    ScrollView sc;

    ImageView read_thumbnail;
    LinearLayout main_top_linear;
    /**
     * Set only by setFullButtonChange. onBackPressed and the fullScreen* methods read it to choose
     * between leaving and entering full screen.
     */
    boolean isFull = false;

    ImageView web_full;
    ImageView slide_full;
    ImageView imageViewFullScreen;
    ImageView buttonFullScreen;

    /**
     * Direction strings from each player. "HORIZONTAL" means wide content; any other value, null
     * included, is handled as vertical content.
     */
    String direction_web;
    String direction_pdf;
    String direction_video;
    String direction_slide;

    boolean isActions1 = false;
    boolean isActions2 = false;

    private String actionsUrl1 = "";
    private String actionsUrl2 = "";
    /**
     * Defaults for an absent action. The click listener maps only "POST", "PUT" and "DELETE" to a
     * method type.
     */
    private String actionsMethod1 = "GET";
    private String actionsMethod2 = "GET";


    /**
     * Fills the period and enrollment section. learnerType "LEARNER" shows the period from
     * reviewDy and hides the register block and counts; any other value shows the register period
     * and the enrollment numbers instead. The learning period is always filled. Each period shows
     * the start date and then either the end date or the unlimited label.
     */
    public void registerSetting(DynamicValueObject dyo) {
        Log.e("테스트", "" + dyo);
        // 등록기간 관련
        DynamicValueObject registerDy = Function.DynamicValueObjectJson(dyo.getString("periodPolicy"), "register");
        DynamicValueObject learningDy = Function.DynamicValueObjectJson(dyo.getString("periodPolicy"), "learning");
        DynamicValueObject reviewDy = Function.DynamicValueObjectJson(dyo.getString("periodPolicy"), "review");
        Function.DynamicValueObjectJson(dyo.getString("learningStatus"));

        // 학습자 유무 판단
        DynamicValueObject learnerTypeDy = Function.DynamicValueObjectJson(dyo.getString("learnerType"));

        ((LinearLayout) findViewById(R.id.regDate_layout)).setVisibility(View.GONE);

        // Exact match on "LEARNER"; an absent learnerType counts as not a learner.
        boolean isLearner = Util.chkNullData(learnerTypeDy.getString("value"), "LEARNER");

        final LinearLayout res_layout = (LinearLayout) findViewById(R.id.res_layout);
        final LinearLayout review_layout = (LinearLayout) findViewById(R.id.review_layout);
        final LinearLayout res_count_layout = (LinearLayout) findViewById(R.id.res_count_layout);
        if (isLearner) {
            res_layout.setVisibility(View.GONE);
            res_count_layout.setVisibility(View.GONE);
            review_layout.setVisibility(View.VISIBLE);
        } else {
            res_layout.setVisibility(View.VISIBLE);
            res_count_layout.setVisibility(View.VISIBLE);
            review_layout.setVisibility(View.GONE);
        }

        Log.e("테스트 기간", "" + registerDy);

        // 등록기간 firstLayout
        if (!isLearner) {
            String unlimited = registerDy.getString("unlimited");
            // Long.parseLong needs numeric "start" and "end" strings. An absent or non-numeric
            // value throws NumberFormatException out of init.
            long startDate = Long.parseLong(registerDy.getString("start"));
            long endDate = Long.parseLong(registerDy.getString("end"));

            String periodDate = Util.LongChagneDate(startDate, "yyyy.MM.dd") + " ~ ";
            if (Util.chkNullData(unlimited, "true")) {
                periodDate += getString(R.string.unlimited);
            } else {
                periodDate += Util.LongChagneDate(endDate, "yyyy.MM.dd");
            }
            // 등록 기간
            ((TextView) findViewById(R.id.register)).setText(periodDate);
        }


        //
        // firstLayout -> 학습기간.
        //

        {
            // The learning period is parsed and shown for every user, so its start and end must
            // always be numeric.
            String unlimited = learningDy.getString("unlimited");
            long startDate = Long.parseLong(learningDy.getString("start"));
            long endDate = Long.parseLong(learningDy.getString("end"));

            String periodDate = Util.LongChagneDate(startDate, "yyyy.MM.dd") + " ~ ";
            if (Util.chkNullData(unlimited, "true")) {
                periodDate += getString(R.string.unlimited);
            } else {
                periodDate += Util.LongChagneDate(endDate, "yyyy.MM.dd");
            }

            ((TextView) findViewById(R.id.learning)).setText(periodDate);
        }

        // review period
        if (isLearner) {
            String unlimited = reviewDy.getString("unlimited");
            long startDate = Long.parseLong(reviewDy.getString("start"));
            long endDate = Long.parseLong(reviewDy.getString("end"));
            String periodDate = Util.LongChagneDate(startDate, "yyyy.MM.dd") + " ~ ";
            if (Util.chkNullData(unlimited, "true")) {
                periodDate += getString(R.string.unlimited);
            } else {
                periodDate += Util.LongChagneDate(endDate, "yyyy.MM.dd");
            }

            ((TextView) findViewById(R.id.review)).setText(periodDate);
        }
        // 수강 제한 인원/현재 인원
        if (!isLearner) {
            // 가입제한(제한없음/정원제)
            String restrictStr = Function.JSONObjectString(Function.JSONObjectString(dyo.getString("enrollPolicy"), "registerRestrict"), "text");
            // The restriction text is "text" inside "registerRestrict" inside "enrollPolicy". The
            // limit and the current learner count are shown as the server sends them.
            String restrictInt = Function.JSONObjectString(dyo.getString("enrollPolicy"), "restrictCount");
            String learnerCount = dyo.getString("learnerCount");

            ((TextView) findViewById(R.id.learnerCount)).setText(learnerCount);
            ((TextView) findViewById(R.id.limitedPersonnel)).setText(restrictStr);
            ((TextView) findViewById(R.id.restrictCount)).setText(restrictInt);
        }
    }

    private WebView mWebView;
    private View mWebLayout;
    /**
     * Not null while the WebView shows a custom full-screen view. onShowCustomView refuses a
     * second view while it is set.
     */
    private View mCustomView;

    /**
     * Shows the web container, stops any playing video and its progress loop, and hides the other
     * containers. It enables JavaScript, keeps navigation inside the WebView, loads url, and
     * reports the lesson as finished (total 100, current 100) with code 116 right after starting
     * the load. init(false) then refreshes the detail data.
     */
    public void playWebView(String url, String degreeId, String lessonId, String languageId, String in_direction_web) {
        type = web;
        mWebLayout.setVisibility(View.VISIBLE);
        mRelativeLayoutMedia.setVisibility(View.GONE);
        mRelativeLayoutMedia2.setVisibility(View.GONE);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mHandler.removeCallbacks(UpdateVideoTime);
        }
        mLinearLayoutPdf.setVisibility(View.GONE);
        read_thumbnail.setVisibility(View.GONE);
        slide_layout.setVisibility(View.GONE);
        slide_layout_menu.setVisibility(View.GONE);


        final View fullScreenButton = findViewById(R.id.web_full);
        direction_web = in_direction_web;
        setFullButtonChange(web_full, in_direction_web);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenWeb(false, direction_web );
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every link inside this WebView instead of handing
            // it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            private CustomViewCallback mCustomViewCallback;
            private FullscreenHolder mFullscreenContainer;
            private int mOriginalOrientation;

            // The page's JavaScript waits for the JsResult. The dialog cannot be cancelled, so OK
            // is the only way to close it and it always confirms.
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false).create().show();
                return true;
            }

            // Yes confirms and No cancels the JsResult. setCancelable(false) makes sure one of the
            // two answers is given.
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {

                new AlertDialog.Builder(view.getContext())
                        .setTitle("Confirm").setMessage(message)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                }).setCancelable(false).create().show();

                return true;
            }

            // Used when page content such as an embedded video asks for full screen. The view is
            // placed in a black FullscreenHolder added to the window's decor view, so it covers
            // the whole activity; the callback is kept for onHideCustomView.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // if a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mOriginalOrientation = getRequestedOrientation();

                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                mFullscreenContainer = new FullscreenHolder(OnlineReadActivity.this);
                mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
                decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
                mCustomView = view;
                mCustomViewCallback = callback;
                setRequestedOrientation(mOriginalOrientation);
            }


            // Removes the holder from the decor view, clears both references so a later request is
            // accepted, and tells the WebView through the stored callback that the view is gone.
            @Override
            public void onHideCustomView() {
                if (mCustomView == null) {
                    // 	Not fullscreen mode
                    return;
                }
                // 	Remove the fullscreen container from the decor view.
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(mFullscreenContainer);
                mFullscreenContainer = null;
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
                setRequestedOrientation(mOriginalOrientation);
            }

        });


        mWebView.loadUrl(url);

        String loadParam = "";
        JSONObject obj = new JSONObject();

        try {
            // The values are fixed at total 100 and current 100, so opening a web lesson reports
            // it as complete. get() blocks until the request returns.
            loadParam = obj.put("lessonId", lessonId)
                    .put("degreeId", degreeId)
                    .put("languageId", languageId)
                    .put("total", 100)
                    .put("current", 100).toString();

            NetWorkTask nwt = new NetWorkTask(loadParam, mAuthToken, 116);
            loadParam = nwt.execute().get();
            init(false);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Unlocks rotation after the portrait lock from onCreate, so onConfigurationChanged can
        // switch to full screen on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    //mLinearLayoutController
    public void playVideo(JSONObject o, String degreeId, String lessonId, String languageId, String lessons_status_value, final String authorization, boolean isVideo, String direction_video) {

        // Non-HORIZONTAL video gets a 9:16 box: with topH 607, the width is 607 * 9 / 16 = 341 px.
        // HORIZONTAL video fills the width.
        if (!Util.chkNullData(direction_video, "HORIZONTAL")) {
            mRelativeLayoutMedia.getLayoutParams().width = topH * 9 / 16;
        } else {
            mRelativeLayoutMedia.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // The status is stored so the seek listener and onPrepared can compare it with the
        // completion status.
        this.lessons_status_value = lessons_status_value;

        progressVideo.setVisibility(View.VISIBLE);
        prepareCount = 0;

        // Keeps the display on while a video is in place.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        type = video;
        mDegreeId = degreeId;
        mLessonId = lessonId;
        mLanguageId = languageId;
        vObj = o;
        try {
            // Seeking by the user is applied only for completed lessons. For other lessons the bar
            // moves under the finger but the player does not, and the next UpdateVideoTime run
            // puts the bar back at the real position within a second.
            mSeekBarPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar progressSeekBar, int progress, boolean fromUser) {
                    // seeking is only allowed once the lesson is completed
                    if (mMediaPlayer != null && fromUser) {
                        if (Util.chkNullData(OnlineReadActivity.this.lessons_status_value, Util.STATUS_COMPLETION)) {
                            mMediaPlayer.seekTo(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            vUri = vObj.getString("resourceUri");
            // "duration" is read in milliseconds. A JSONException from either key ends playVideo
            // early, skipping the player setup.
            final int duration = vObj.getInt("duration");
            mRelativeLayoutMedia.setVisibility(View.VISIBLE);
            mRelativeLayoutMedia2.setVisibility(View.VISIBLE);
            mLinearLayoutPdf.setVisibility(View.GONE);
            read_thumbnail.setVisibility(View.GONE);
            mWebLayout.setVisibility(View.GONE);
            slide_layout.setVisibility(View.GONE);
            slide_layout_menu.setVisibility(View.GONE);

            // The player is reused across lessons. reset() returns an existing one to the idle
            // state so setDataSource is allowed again, and the earlier lesson's reports stop.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(mMediaPlayerCallback);
            } else {
                mMediaPlayer.reset();
                mHandler.removeCallbacks(UpdateVideoTime);
            }
            try {
                mMediaPlayer.setDataSource(vUri);
                mMediaPlayer.prepareAsync();
                // Minutes and seconds for the first duration label: 125000 ms gives 2 minutes and
                // 125 - 120 = 5 seconds, shown as "2:5". UpdateVideoTime later replaces it with
                // the zero-padded "02:05".
                final int durationMinute = duration / 60000;
                final int durationSeconds = duration / 1000 - (durationMinute * 60);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Once prepared, the controls and the seek bar are shown and the loading
                        // overlay is hidden. The surface is attached only at this point.
                        controller.setVisibility(View.VISIBLE);
                        seekBarPlayer.setVisibility(View.VISIBLE);
                        progressVideo.setVisibility(View.GONE);
                        mp.setDisplay(mSurfaceHolder);
                        // Only when isVideo is true does playback start and the resume position
                        // get looked up. Otherwise the player stays prepared until the play button
                        // is checked.
                        if (isVideo) {
                            mMediaPlayer.start();
                            playButton.setChecked(true);

                            // The resume lookup runs only on the first prepare after each
                            // playVideo call, because prepareCount is reset there. It is skipped
                            // for completed lessons, which may seek freely anyway.
                            if (prepareCount++ == 0 && !Util.chkNullData(OnlineReadActivity.this.lessons_status_value, Util.STATUS_COMPLETION)) {
                                videoSee(authorization, duration);
                            }
                            autoVideoControllerHide();
                        }
                        // The progress loop starts 500 ms after prepare and then runs every second
                        // while mContinueCheckTime stays true.
                        mContinueCheckTime = true;
                        mTextViewProgressTime.setText("00:00");
                        mTextViewDuration.setText(durationMinute + ":" + durationSeconds);
                        mHandler.postDelayed(UpdateVideoTime, 500);
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // is_video_recall_init is set before the final report, so that report can
                        // call init even for a completed lesson. UpdateVideoTime runs while
                        // mContinueCheckTime is still true, so it schedules one more run a second
                        // later; clearing the flag afterwards makes that run the last.
                        isFinalVideo = false;
                        playButton.setChecked(false);
                        is_video_recall_init = true;
                        UpdateVideoTime.run();
                        mContinueCheckTime = false;
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            // Checking starts the player only if it is not already playing, and unchecking pauses
            // it only if it is playing. Both restart the two-second auto-hide of the controls.
            playButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                            autoVideoControllerHide();
                        }
                    } else {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            autoVideoControllerHide();

                        }
                    }
                }
            });
            // Stored in a field so the full-screen click and fullScreenController use the
            // direction of the latest video.
            this.direction_video = direction_video;
            setFullButtonChange(imageViewFullScreen, direction_video);
            findViewById(R.id.imageViewFullScreen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullScreenVideo(false, OnlineReadActivity.this.direction_video);
                }
            });

        } catch (JSONException e) {
        }
        // Unlocks rotation so turning the device can switch the video to full screen through
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    // reports the playback progress every second while playing
    private Runnable UpdateVideoTime = new Runnable() {
        // Each run reads the player position, moves the seek bar and corrects its maximum to the
        // player's duration. Past the first second it reports lessonId, degreeId, languageId,
        // total and current with code 116 and shows the returned rate. It ends by rewriting both
        // time labels.
        @Override
        public void run() {
            try {
                int currentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                mSeekBarPlayer.setProgress(mMediaPlayer.getCurrentPosition());
                mPlaySeconds = currentPosition;
                // The next run is scheduled before the report, so a report that throws does not
                // stop the loop while mContinueCheckTime is true.
                if (mContinueCheckTime) {
                    mHandler.postDelayed(this, 1000);
                }
                int currentDuration = mMediaPlayer.getDuration();
                if (mSeekBarPlayer.getMax() != currentDuration) {
                    mSeekBarPlayer.setMax(currentDuration);
                }
                int duration = currentDuration;
                final int durationMinute = duration / 60000;
                final int durationSeconds = duration / 1000 - (durationMinute * 60);
                int currentMinute = mPlaySeconds / 60;
                int currentSeconds = mPlaySeconds - currentMinute * 60;
                if (mPlaySeconds != 0) {
                    JSONObject obj = new JSONObject();
                    int des = mMediaPlayer.getCurrentPosition();

                    // A position within 500 ms of the end is reported as the full duration. With
                    // duration 300000 and position 299700, the gap is 300, so current is sent as
                    // 300000.
                    if ((currentDuration - des) < 500) {
                        des = currentDuration;
                    }
                    String loadParam = obj.put("lessonId", mLessonId)
                            .put("degreeId", mDegreeId)
                            .put("languageId", mLanguageId)
                            .put("total", currentDuration)
                            .put("current", des).toString();
                    // The report is synchronous: get() waits for the response on the thread
                    // running the loop.
                    NetWorkTask nwt = new NetWorkTask(loadParam, mAuthToken, 116);
                    loadParam = nwt.execute().get();
                    DynamicValueObject dyo = Function.DynamicValueObjectJson(loadParam, "data");

                    int rate = 0;
                    // A rate of the literal "null" counts as 0. The rate bar and the percent text
                    // inside temp_v show the value.
                    if (Util.chkNullData(dyo.getString("rate"), "null")) {
                        rate = 0;
                    } else {
                        rate = dyo.getIntValue("rate");
                    }

                    ((ProgressBar) temp_v.findViewById(R.id.lessons_rate_bar)).setProgress(rate);
                    ((TextView) temp_v.findViewById(R.id.lessons_rate_text)).setText(rate + "%");

                    // At rate 100 the screen is refreshed by init(false), but only when the lesson
                    // was not already complete, or right after a playback finished.
                    if (rate == 100 && (!Util.chkNullData(lessons_status_value, Util.STATUS_COMPLETION) || is_video_recall_init)) {
                        is_video_recall_init = false;
                        init(false);
                    }
                }

                // Labels are zero-padded: mPlaySeconds 125 gives "02:05", and a duration of 300000
                // ms gives "05:00".
                String durationString = String.format("%02d:%02d", durationMinute, durationSeconds);
                String currentString = String.format("%02d:%02d", currentMinute, currentSeconds);
                mTextViewProgressTime.setText(currentString);
                mTextViewDuration.setText(durationString);
            } catch (IllegalStateException e) {
                Log.d(TAG, e.getMessage());
            } catch (JSONException e) {
                Log.d(TAG, e.getMessage());
            } catch (InterruptedException e) {
                Log.d(TAG, e.getMessage());
            } catch (ExecutionException e) {
                Log.d(TAG, e.getMessage());
            }
        }
    };

    /**
     * Status passed to playVideo. It is compared with Util.STATUS_COMPLETION to allow seeking and
     * to skip the resume lookup.
     */
    String lessons_status_value = "";

    /**
     * Asks the server for the saved position with code 19, sending total and current as null.
     * "last" is read in milliseconds; an empty value gives 0, and a decimal is truncated to int.
     * The player seeks there unless the value ends up 0.
     */
    public void videoSee(String loginToken, int total) {
        // resume from the last saved position
        DynamicValueObject param = new DynamicValueObject();
        param.addValue("degreeId", mDegreeId);
        param.addValue("id", mLessonId);
        param.addValue("leng_id", mLanguageId);
        param.addValue("total", null);
        param.addValue("current", null);
        String dvoParam = Function.makeParam(param);
        DynamicValueObject dvo = Function.DynamicValueObjectJson(Function.goNetwork(dvoParam, loginToken, 19), "data");

        int lastPosition = 0;
        if (Util.chkNull(dvo.getString("last"))) {
            lastPosition = 0;
        } else {
            lastPosition = (int) Double.parseDouble(dvo.getString("last"));
        }

        // A saved position whose whole seconds equal total's is treated as finished, so playback
        // starts from the beginning. With total 300000 and last 300400, both are 300 seconds and
        // the seek is skipped.
        if (total / 1000 == lastPosition / 1000) {
            lastPosition = 0;
        }
        if (lastPosition != 0) {
            mMediaPlayer.seekTo(lastPosition);
        }
    }


    /**
     * One timer is shared by all full-screen methods. Each cancels the earlier one before
     * scheduling a new five-second task that returns the orientation to sensor control.
     */
    Timer mTimer = null;

    /**
     * Only the most recent request hides the controls. An earlier thread is interrupted; if it is
     * still sleeping it gets InterruptedException and never posts. The new thread sleeps two
     * seconds and then hides the controller and the seek bar on the thread that created
     * temp_handler, with a one-second fade.
     */
    public void autoVideoControllerHide() {
        final Handler temp_handler = new Handler();
        if (autoVideoThread != null) {
            autoVideoThread.interrupt();
        }
        autoVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    temp_handler.post(new Runnable() {
                        public void run() {
                            Animation fadeOut = new AlphaAnimation(1, 0);
                            fadeOut.setDuration(1000);
                            controller.setVisibility(View.GONE);
                            seekBarPlayer.setVisibility(View.GONE);
                            controller.setAnimation(fadeOut);
                            seekBarPlayer.setAnimation(fadeOut);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        autoVideoThread.start();
    }

    /**
     * Stops and releases the player and sets isChangeActivity, so the next onResume starts a new
     * instance instead of reloading this one. An IllegalStateException from stop is ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            isChangeActivity = true;
        } catch (IllegalStateException e) {
        }
    }

    boolean isChangeActivity = false;

    /**
     * Pausing releases the player and removes pending UpdateVideoTime runs, so no report runs
     * against a released player. isChangeActivity makes the next normal resume relaunch the
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mHandler.removeCallbacks(UpdateVideoTime);
            }
            isChangeActivity = true;
        } catch (IllegalStateException e) {
        }
    }

    Thread autoVideoThread;

    /**
     * Sets up the full-screen button, downloads the PDF at "resourceUri" through DownloadTask,
     * which hands the file to processFinish, and shows the PDF container while stopping any video.
     * It then reports the lesson as finished (total 100, current 100) with code 116 and refreshes
     * with init(false).
     */
    public void playPdf(JSONObject o, String degreeId, String lessonId, String languageId, String in_direction_pdf) {
        type = pdf;


        View fullScreenButton = findViewById(R.id.buttonFullScreen);
        direction_pdf = in_direction_pdf;
        setFullButtonChange(buttonFullScreen, in_direction_pdf);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenPdf(false, direction_pdf);
            }
        });

        try {
            String pdfPath = o.getString("resourceUri");
            Log.e("uri", pdfPath);
            // The download runs asynchronously. The page count and progress appear only after
            // processFinish loads the file into the PDF view.
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.delegate = this;
            downloadTask.execute(pdfPath);
            mLinearLayoutPdf.setVisibility(View.VISIBLE);
            mRelativeLayoutMedia.setVisibility(View.GONE);
            mRelativeLayoutMedia2.setVisibility(View.GONE);
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mHandler.removeCallbacks(UpdateVideoTime);
            }
            read_thumbnail.setVisibility(View.GONE);
            mWebLayout.setVisibility(View.GONE);
            slide_layout.setVisibility(View.GONE);
            slide_layout_menu.setVisibility(View.GONE);

            String loadParam = "";
            JSONObject obj = new JSONObject();
            // The report is sent right after the download starts, so the lesson counts as complete
            // whether or not the file loads.
            loadParam = obj.put("lessonId", lessonId)
                    .put("degreeId", degreeId)
                    .put("languageId", languageId)
                    .put("total", 100)
                    .put("current", 100).toString();

            NetWorkTask nwt = new NetWorkTask(loadParam, mAuthToken, 116);
            loadParam = nwt.execute().get();
            init(false);

        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        } catch (InterruptedException e) {
            Log.d(TAG, e.getMessage());
        } catch (ExecutionException e) {
            Log.d(TAG, e.getMessage());
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Called by DownloadTask with the downloaded file. A file-scheme Uri is built from it and
     * handed to displayFromUri.
     */
    @Override
    public void processFinish(File file) {
        Log.d(TAG, "" + file);
        Uri uri = Uri.fromFile(file);
        displayFromUri(uri);
    }

    /**
     * page is zero-based. With page 2 of 8, mPageNo becomes 3, the label reads "3 / 8" and the bar
     * shows 37, because 37.5 is truncated.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        mPageNo = page + 1;
        mTextViewPdf.setText((mPageNo) + " / " + pageCount);
        float percent = ((float) mPageNo / (float) pageCount) * 100;
        int progress = (int) (percent);
        Log.d(TAG, "progress : " + progress);
        mProgressBarPdf.setProgress(progress);
    }

    /**
     * Only logs the page count and the document's metadata fields.
     */
    @Override
    public void loadComplete(int nbPages) {
        Log.d(TAG, "nbPages : " + nbPages);
        PdfDocument.Meta meta = mPdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e(TAG, "Cannot load page " + page);
    }

    /**
     * Same builder chain as displayFromUri, but it reads a packaged asset and fits pages by both
     * width and height.
     */
    private void displayFromAsset(String assetFileName) {
        mPdfView.fromAsset(assetFileName)
                .defaultPage(mPageNo)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .load();
    }

    /**
     * Opens at mPageNo with 10dp between pages and annotation rendering on. This activity receives
     * the page-change, load and page-error callbacks.
     */
    private void displayFromUri(Uri uri) {
        mPdfView.fromUri(uri)
                .defaultPage(mPageNo).onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(this)
                .load();
    }

    /**
     * Loads the slide images with code 18 using the first language's id and shows them in the
     * pager. It restores a saved position when progress is partial. It also sets a page listener
     * that keeps the user on each slide for the server's "time" seconds and reports progress with
     * code 19 after every selection.
     */
    public void SetSlideEvent(AppCompatActivity app, DynamicValueObject dy) {
        isFull = false;
        type = image;
        final String loginToken = dy.getString("token");
        // 로그인 체크 확인.
        Function.loginCheck(app, app, loginToken);
        final String degreeId = dy.getString("degreeId");
        final String id = dy.getString("id");

        // Only the first entry of "languages" is used for all later requests.
        final String leng_id = Function.ListChunkJson(dy.getString("languages")).getDVO(0).getString("id");

        DynamicValueObject param = new DynamicValueObject();
        param.addValue("degreeId", degreeId);
        param.addValue("id", id);
        param.addValue("leng_id", leng_id);
        String dvoParam = Function.makeParam(param);
        String response = Function.goNetwork(dvoParam, loginToken, 18);

        DynamicValueObject checkErrorCodevo = Function.DynamicValueObjectJson(response, "meta");
        boolean b = Function.checkErrorCode(app, checkErrorCodevo);
        // When checkErrorCode rejects the response, the containers are left unchanged and only the
        // orientation is unlocked.
        if (b) {
            slide_layout.setVisibility(View.VISIBLE);
            slide_layout_menu.setVisibility(View.VISIBLE);
            mRelativeLayoutMedia.setVisibility(View.GONE);
            mRelativeLayoutMedia2.setVisibility(View.GONE);
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mHandler.removeCallbacks(UpdateVideoTime);
            }
            mLinearLayoutPdf.setVisibility(View.GONE);
            read_thumbnail.setVisibility(View.GONE);
            mWebLayout.setVisibility(View.GONE);

            DynamicValueObject finalDy = Function.DynamicValueObjectJson(response, "data");
            Log.e("img", response);

            // If "data.file.subFileResourceUri" cannot be parsed, imgs stays an empty array and
            // the pager gets no pages.
            String[] imgs = new String[0];
            try {
                JSONObject obj = new JSONObject(response);
                JSONObject data = obj.getJSONObject("data");
                JSONObject file = data.getJSONObject("file");
                JSONArray subFile = file.getJSONArray("subFileResourceUri");

                imgs = new String[subFile.length()];

                for (int i = 0; i < subFile.length(); i++) {
                    imgs[i] = subFile.get(i).toString();
                    Log.e("img", imgs[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            final CustomViewPager vp = (CustomViewPager) app.findViewById(R.id.vp);
            ViewPagerFrag viewPagerFrag = new ViewPagerFrag(getLayoutInflater(), imgs);
            vp.setAdapter(viewPagerFrag);
            TextView slide_count = (TextView) app.findViewById(R.id.slide_count);
            final LinearLayout move_size = (LinearLayout) app.findViewById(R.id.move_size);

            // Function.gallerySetting fills move_size from the image list. Each later selection
            // calls gallerySetting2 with the current position.
            Function.gallerySetting(app, imgs, move_size);

            final ImageView gally_left = (ImageView) app.findViewById(R.id.gally_left);
            final ImageView gally_right = (ImageView) app.findViewById(R.id.gally_right);
            final TextView gally_time = (TextView) app.findViewById(R.id.gally_time);


            // last: saved position of the slide progress
            DynamicValueObject dvo = Function.DynamicValueObjectJson(response, "data");

            // "last" defaults to "0", and the literal "null" is also treated as 0.
            String last_check = dvo.getString("last", "0");
            if (Util.chkNullData(dvo.getString("last"), "null")) {
                last_check = "0";
            }

            // Maps the saved progress back to a slide index. Each slide is worth total/size, and
            // the loop walks that running sum until it reaches last. With total 100 and 4 slides,
            // each step is 25; a last of 60 passes 25 and 50 and stops at 75, so slideIndex is 2,
            // the third slide. The loop can only end if total is positive.
            double last = Double.parseDouble(String.valueOf(last_check));

            // Only progress strictly between 0 and 100 is restored. At 0 or 100 the pager starts
            // on the first slide and isAppend is false.
            if (last > 0 && last < 100) {
                int size = dy.getIntValue("contentQuantity", 0); // 장수
                double total = Double.parseDouble(dvo.getString("total"));
                double step = total / size;
                double checkSize = 0;

                int slideIndex = 0;
                while (true) {
                    checkSize += step;
                    if (last <= checkSize) {
                        slide_i = slideIndex;
                        last_slide_i = slide_i;
                        current = last;
                        last_current = current;
                        break;
                    }
                    slideIndex++;
                }

                vp.setCurrentItem(slideIndex);
                isAppend = true;
            } else {
                isAppend = false;
            }

            // The counter is reset so the first scroll after setup triggers onPageSelected.
            one_click = 0;
            final DynamicValueObject finalDvo = dvo;
            final String[] finalImgs = imgs;


            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // ViewPager does not report a selection for the page it starts on, so the
                    // first scroll callback handles that page once.
                    if (one_click++ == 0) {
                        onPageSelected(position);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                    // The rate comes from the response loaded when SetSlideEvent ran. At 100,
                    // paging is unlocked and no countdown or progress report happens.
                    int rates = 0;
                    if (Util.chkNullData(finalDvo.getString("rate"), "null")) {
                        rates = 0;
                    } else {
                        rates = finalDvo.getIntValue("rate");
                    }
                    if (rates == 100) {
                        gally_time.setVisibility(View.GONE);
                        vp.setPagingEnabled(); // true
                    } else {
                        // An interrupted countdown leaves its loop through InterruptedException.
                        // The new thread then takes over the label and the paging lock.
                        if(countdownThread!=null){
                            countdownThread.interrupt();
                        }
                        // counts down the minimum stay time while paging is locked
                        countdownThread = new Thread(new Runnable() {
                            // Minimum stay time in seconds for a page. With time 5 the label shows
                            // 5, 4, 3, 2, 1, 0 a second apart. On the tick that shows 0,
                            // secondsLeft becomes -1, so the thread stops and paging is enabled
                            // again.
                            int secondsLeft = finalDy.getIntValue("time");
                            boolean counting = false;

                            @Override
                            public void run() {
                                // The loop ends when the posted runnable sets counting to false,
                                // or when the thread is interrupted during its one-second sleep.
                                counting = true;
                                try {
                                    while (counting) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The current value is shown first and then
                                                // decremented, so the label counts down through zero
                                                // before paging unlocks.
                                                gally_time.setText(secondsLeft-- + OnlineReadActivity.this.app.getString(R.string.second));
                                                if (secondsLeft == -1) {
                                                    counting = false; // 슬레드 종료.

                                                    gally_time.setVisibility(View.GONE);
                                                    vp.setPagingEnabled(); // true
                                                } else {
                                                    // Paging stays disabled on every tick before the
                                                    // last, so the user cannot swipe while time remains.
                                                    vp.setPagingDisabled();
                                                    gally_time.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                        Thread.sleep(1000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        countdownThread.start();

                        // total defaults to 100 when it is empty or the literal "null". The step
                        // per slide is total divided by contentQuantity: 100 and 4 slides give 25.
                        String total = finalDy.getString("total");
                        double total_i = 100;
                        if (!(Util.chkNull(total) || Util.chkNullData(total, "null"))) {
                            total_i = Double.parseDouble(total);
                        }

                        String contentQuantity = dy.getString("contentQuantity");
                        double dsize = 0;
                        if (!(Util.chkNull(contentQuantity) || Util.chkNullData(contentQuantity, "null"))) {
                            dsize = Double.parseDouble(contentQuantity);
                        }

                        double size = total_i / dsize;


                        // A forward move adds one step. The first forward move of a session that
                        // was not restored only records the baseline; later ones go through
                        // settingSlide. A backward move sets current to 0.
                        if (slide_i < position) {
                            current += size;
                            if (isFirstSlide && !isAppend) {
                                isFirstSlide = false;

                                last_slide_i = position;
                                last_current = current;
                            } else {
                                settingSlide(position, size);
                            }
                        } else if (slide_i > position) {
                            current = 0;
                        }

                        // Whatever the branch above left in current, the value sent is derived
                        // from the position: with a step of 25, showing the third slide (position
                        // 2) reports 75.
                        slide_i = position;
                        current = size * (slide_i + 1);


                        // The report carries degreeId, id, leng_id, total and current. It runs
                        // synchronously on the main thread inside the listener.
                        DynamicValueObject progressParam = new DynamicValueObject();
                        progressParam.addValue("degreeId", degreeId);
                        progressParam.addValue("id", id);
                        progressParam.addValue("leng_id", leng_id);
                        progressParam.addValue("total", total_i);
                        progressParam.addValue("current", current);
                        DynamicValueObject dvo = Function.DynamicValueObjectJson(Function.goNetwork(Function.makeParam(progressParam), loginToken, 19), "data");

                        int rate = 0;
                        if (Util.chkNullData(dvo.getString("rate"), "null")) {
                            rate = 0;
                        } else {
                            rate = dvo.getIntValue("rate");
                        }

                        // The returned rate updates the bar and the percent text inside temp_v. A
                        // rate of the literal "null" shows 0.
                        ProgressBar rateBar = (ProgressBar) temp_v.findViewById(R.id.lessons_rate_bar);
                        TextView rateText = (TextView) temp_v.findViewById(R.id.lessons_rate_text);
                        rateBar.setProgress(rate);
                        rateText.setText(rate + "%");
                        current += 1;
                        Log.d("kwc current", "" + total_i);
                        // Full completion resets all slide tracking to its starting values and
                        // reloads the screen with init(false).
                        if (rate == 100) {

                            slide_i = -1;
                            last_slide_i = 0;
                            last_current = 0;
                            current = 0;
                            isAppend = false;
                            isFirstSlide = true;

                            init(false);
                        }


                    }

                    // The label is one-based: position 2 of 5 images shows "3 / 5".
                    slide_count.setText(position + 1 + " / " + finalImgs.length);
                    // The arrow listeners are replaced on every selection so they capture the
                    // current position. While paging is locked they only show the minimum-time
                    // toast.
                    gally_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (vp.getPagingEnabled()) {
                                if (position != 0) {
                                    vp.setCurrentItem(position - 1);
                                    Function.gallerySetting2(app, finalImgs, move_size, position);
                                }
                            } else {
                                Toast.makeText(app.getApplicationContext(), getString(R.string.min_time) + finalDy.getString("time") + getString(R.string.min_time_text), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    gally_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (vp.getPagingEnabled()) {
                                // The right arrow stops at the last image, just as the left arrow
                                // stops at position 0.
                                if (position + 1 < finalImgs.length) {
                                    vp.setCurrentItem(position + 1);
                                    Function.gallerySetting2(app, finalImgs, move_size, position);
                                }
                            } else {
                                Toast.makeText(app.getApplicationContext(), getString(R.string.min_time) + finalDy.getString("time") + getString(R.string.min_time_text), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    Function.gallerySetting2(app, finalImgs, move_size, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The direction is the "value" inside "contentDirection". It sets the full-screen icon
            // and is passed to fullScreenImage.
            direction_slide = Function.JSONObjectString(dy.getString("contentDirection"), "value");
            setFullButtonChange(slide_full, direction_slide);
            app.findViewById(R.id.slide_full).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the app argument to be an OnlineReadActivity; any other
                    // activity would throw ClassCastException on click.
                    OnlineReadActivity.this.app = app;
                    ((OnlineReadActivity) OnlineReadActivity.this.app).fullScreenImage(false, direction_slide);
                }
            });

            // Returns false in both cases, so the pager still receives the touch. The listener
            // only adds the toast while paging is locked.
            vp.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!vp.getPagingEnabled()) {
                        Toast.makeText(app.getApplicationContext(), getString(R.string.min_time) + finalDy.getString("time") + getString(R.string.min_time_text), Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        return false;
                    }
                }

            });
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * When moving past the furthest slide, it records the new furthest index and keeps the
     * progress from going down. For example, with last_current 75, a step of 25 and current 50,
     * current becomes 100. Any other move sets current to 0.
     */
    public void settingSlide(int slide_i, double size) {
        if (last_slide_i < slide_i) {
            last_slide_i = slide_i;
            if (current >= last_current) {
                last_current = current;
            } else {
                current = last_current + size;
            }
        } else {
            current = 0;
        }
    }

    /**
     * b is true when called because the device rotated, and false for a button or back press. A
     * button press while in full screen leaves it; every other call enters it. Five seconds later
     * the orientation returns to sensor control, so an orientation forced here holds only for a
     * while.
     */
    public void fullScreenVideo(boolean b, String direction_video) {
        if (isFull && !b) {
            if (isFull) {
                setNoFullScreenVideo(direction_video);
            }
        } else {
            setFullScreenVideo(direction_video, b);
        }

        TimerTask mMyTimerTask = new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };

        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimer.schedule(mMyTimerTask, 5 * 1000);

    }

    /**
     * top is computed before full, and commonFullScree also sets the fullscreen window flag and
     * isPor. Both media containers get the full height, then layoutBlank sets their widths, using
     * isPor once.
     */
    private void setFullScreenVideo(String direction, boolean f) {
        int top = commonFullScreeTop(f, direction);
        int full = commonFullScree(f, direction);

        main_top_linear.getLayoutParams().height = top;
        mRelativeLayoutMedia.getLayoutParams().height = full;
        mRelativeLayoutMedia2.getLayoutParams().height = full;

        layoutBlank(top, full, mRelativeLayoutMedia);
        layoutBlank(top, full, mRelativeLayoutMedia2);


        setFullButtonChange(imageViewFullScreen, true, direction);
    }

    /**
     * Restores the 16:9 height topH and the video width rule that playVideo uses, including the
     * 9:16 box for non-HORIZONTAL video.
     */
    private void setNoFullScreenVideo(String direction) {
        commonNoFullScree();
        mRelativeLayoutMedia.getLayoutParams().height = topH;
        mRelativeLayoutMedia2.getLayoutParams().height = topH;

        main_top_linear.getLayoutParams().height = topH;

        if (!Util.chkNullData(direction, "HORIZONTAL")) {
            mRelativeLayoutMedia.getLayoutParams().width = topH * 9 / 16;
        } else {
            mRelativeLayoutMedia.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mRelativeLayoutMedia2.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        setFullButtonChange(imageViewFullScreen, false, direction);
    }


    /**
     * Same enter or leave decision and five-second sensor reset as fullScreenVideo, applied to the
     * slide container.
     */
    public void fullScreenImage(boolean b, String direction) {
        if (isFull && !b) {
            if (isFull) {
                setNoFullScreenImage(direction);
            }
        } else {
            setFullScreenImage(direction, b);
        }
        TimerTask mMyTimerTask = new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(mMyTimerTask, 5 * 1000);

    }

    /**
     * New layout params center the slide container in its parent before the height is set to full.
     * The slide menu and the seek bar are shown, and layoutBlank sizes the pager.
     */
    private void setFullScreenImage(String direction, boolean f) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        slide_layout.setLayoutParams(params);


        int top = commonFullScreeTop(f, direction);
        int full = commonFullScree(f, direction);

        main_top_linear.getLayoutParams().height = top;
        slide_layout.getLayoutParams().height = full;
        slide_layout_menu.setVisibility(View.VISIBLE);
        mSeekBarPlayer.setVisibility(View.VISIBLE);

        layoutBlank(top, full, vp);
        setFullButtonChange(slide_full, true, direction);
    }

    /**
     * Centers the slide container horizontally again and sets it back to topH high and full width.
     */
    private void setNoFullScreenImage(String direction) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        slide_layout.setLayoutParams(params);

        commonNoFullScree();

        main_top_linear.getLayoutParams().height = topH;
        slide_layout.getLayoutParams().height = topH;
        slide_layout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        setFullButtonChange(slide_full, false, direction);
    }


    /**
     * Same enter or leave decision and five-second sensor reset as fullScreenVideo, applied to the
     * web view.
     */
    public void fullScreenWeb(boolean b, String direction) {
        if (isFull && !b) {
            if (isFull) {
                setNoFullScreenWeb(direction);
            }
        } else {
            setFullScreenWeb(direction, b);
        }


        TimerTask mMyTimerTask = new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(mMyTimerTask, 5 * 1000);


    }

    /**
     * Centers the WebView and adds the same 10dp used in initView to the top area, the web
     * container and the WebView heights.
     */
    private void setFullScreenWeb(String direction, boolean f) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWebView.setLayoutParams(params);

        int top = commonFullScreeTop(f, direction);
        int full = commonFullScree(f, direction);

        main_top_linear.getLayoutParams().height = top + Function.dpToPx(this, 10);
        mWebLayout.getLayoutParams().height = top + Function.dpToPx(this, 10);
        mWebView.getLayoutParams().height = full + Function.dpToPx(this, 10);
        layoutBlank(top, full, mWebView);

        setFullButtonChange(web_full, true, direction);
    }

    /**
     * Sets all three heights back to topH plus 10dp and the WebView to full width.
     */
    private void setNoFullScreenWeb(String direction) {
        commonNoFullScree();
        main_top_linear.getLayoutParams().height = topH + Function.dpToPx(this, 10);
        mWebLayout.getLayoutParams().height = topH + Function.dpToPx(this, 10);
        mWebView.getLayoutParams().height = topH + Function.dpToPx(this, 10);

        mWebView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        setFullButtonChange(web_full, false, direction);
    }

    /**
     * Same enter or leave decision and five-second sensor reset as fullScreenVideo, applied to the
     * PDF container.
     */
    public void fullScreenPdf(boolean b, String direction) {
        if (isFull && !b) {
            if (isFull) {
                setNoFullScreenPdf(direction);
            }
        } else {
            setFullScreenPdf(direction, b);
        }

        TimerTask mMyTimerTask = new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(mMyTimerTask, 5 * 1000);

    }

    /**
     * Centers the PDF container in its parent, gives it the full height, and lets layoutBlank set
     * its width.
     */
    private void setFullScreenPdf(String direction, boolean f) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLinearLayoutPdf.setLayoutParams(params);

        int top = commonFullScreeTop(f, direction);
        int full = commonFullScree(f, direction);

        main_top_linear.getLayoutParams().height = top;
        mLinearLayoutPdf.getLayoutParams().height = full;

        layoutBlank(top, full, mLinearLayoutPdf);
        setFullButtonChange(buttonFullScreen, true, direction);
    }

    /**
     * Sets the PDF container back to topH high and full width, and restores the top area height.
     */
    private void setNoFullScreenPdf(String direction) {
        commonNoFullScree();

        main_top_linear.getLayoutParams().height = topH;
        mLinearLayoutPdf.getLayoutParams().height = topH;
        mLinearLayoutPdf.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        setFullButtonChange(buttonFullScreen, false, direction);

    }


    /**
     * Only the five-second sensor-orientation reset that each fullScreen* method schedules at its
     * end, with the same shared timer.
     */
    public void commonFullScreeMain() {
        TimerTask mMyTimerTask = new TimerTask() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        };

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(mMyTimerTask, 5 * 1000);
    }


    /**
     * Returns the content height for full screen, sets the fullscreen window flag, hides the
     * bottom buttons and the scroll area, and redraws the watermark. On a 1080 x 1920 screen with
     * topH 607: the button on HORIZONTAL content forces landscape and returns 1080; on vertical
     * content it returns 1920.
     */
    public int commonFullScree(boolean b, String direction) {

        boolean isPorWaterMark = false;
        int full = 0;
        if (b) {
            // Rotation-driven at the natural rotation: vertical content takes the screen height
            // topY, while HORIZONTAL content keeps the 16:9 height topH.
            if (isOrientation()) {
                if (!Util.chkNullData(direction, "HORIZONTAL")) {
                    full = topY;
                } else {
                    full = topH;
                }
            } else {
                // Rotation-driven on a turned display: both kinds use topX, and vertical content
                // sets isPor so layoutBlank narrows it to 9:16.
                if (!Util.chkNullData(direction, "HORIZONTAL")) {
                    full = topX;
                    isPor = true;
                } else {
                    full = topX;
                }
                isPorWaterMark = true;
            }
        } else {
            // Clearing real_device_chagne first makes onConfigurationChanged ignore the rotation
            // caused by the landscape request.
            if (Util.chkNullData(direction, "HORIZONTAL")) {
                real_device_chagne = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                full = topX;
            } else {
                full = topY;
            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLinearLayoutBottomButton.setVisibility(View.GONE);
        mReadLessonScroll.setVisibility(View.GONE);

        fullscreenWaterMark(true, isPorWaterMark);
        return full;
    }

    /**
     * Height for main_top_linear. Rotation-driven calls use topY at the natural rotation and topX
     * when turned; button calls use topX for HORIZONTAL content and topY otherwise.
     */
    public int commonFullScreeTop(boolean b, String direction) {
        int top = 0;
        if (b) {
            if (isOrientation()) {
                top = topY;
            } else {
                top = topX;
            }
        } else {
            if (Util.chkNullData(direction, "HORIZONTAL")) {
                top = topX;
            } else {
                top = topY;
            }
        }
        return top;
    }

    /**
     * On a turned display it requests portrait and clears real_device_chagne, so the resulting
     * configuration change is not handled as a user rotation. It then leaves fullscreen mode and
     * shows the bottom buttons and the scroll area again.
     */
    public void commonNoFullScree() {

        if (!isOrientation()) {
            real_device_chagne = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLinearLayoutBottomButton.setVisibility(View.VISIBLE);
        mReadLessonScroll.setVisibility(View.VISIBLE);
    }

    // true when the display is at its natural rotation or turned by 180 degrees
    public boolean isOrientation() {
        // Compares the current display rotation with ROTATION_0 and ROTATION_180.
        int ort = getWindowManager().getDefaultDisplay().getOrientation();
        return ort == Surface.ROTATION_0 || ort == Surface.ROTATION_180;
    }


    /**
     * Screen width, screen height and the 16:9 height of the width, in pixels, as measured in
     * initView.
     */
    int topX = 0;
    int topY = 0;
    int topH = 0;

    /**
     * False means the next configuration change was requested by this code. onConfigurationChanged
     * consumes it by setting it back to true.
     */
    public boolean real_device_chagne = true;

    /**
     * A change the code did not request is treated as a user rotation and passed to
     * fullScreenController with true. A change the code requested only resets the flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (real_device_chagne) {
            fullScreenController(true);
        } else {
            real_device_chagne = true;
        }
    }

    /**
     * Dispatches on the static type to the full-screen method of the content on show. With type 0
     * nothing is resized and only the watermark is redrawn.
     */
    public void fullScreenController(boolean isOri) {
        switch (type) {
            case video:
                fullScreenVideo(isOri, direction_video);
                break;
            case image:
                fullScreenImage(isOri, direction_slide);
                break;
            case web:
                fullScreenWeb(isOri, direction_web);
                break;
            case pdf:
                fullScreenPdf(isOri, direction_pdf);
                break;
        }
        fullscreenWaterMark(false, false);
    }

    /**
     * Sets the shared isFull flag and swaps the back and close icons. The direction matters only
     * when leaving full screen, where it picks the wide or the tall full-screen icon.
     */
    public void setFullButtonChange(ImageView button, boolean full, String direction) {
        if (full) {
            button.setImageResource(R.drawable.icon_not_fullscreen20);
            online_read_back.setVisibility(View.GONE);
            online_read_close.setVisibility(View.VISIBLE);
            isFull = true;
        } else {
            if (Util.chkNullData(direction, "HORIZONTAL")) {
                button.setImageResource(R.drawable.icon_fullscreen20);
            } else {
                button.setImageResource(R.drawable.icon_fullscreen20_s);
            }
            online_read_back.setVisibility(View.VISIBLE);
            online_read_close.setVisibility(View.GONE);
            isFull = false;
        }
    }

    /**
     * When the area and the content heights differ, or portrait content is shown on a turned
     * display, main_top_linear centers its child with a transparent background. With isPor and
     * full 1080, the width becomes 1080 * 9 / 16 = 607 and isPor is cleared.
     */
    public void layoutBlank(int top, int full, View v) {
        if ((top != full) || isPor) {
            if (isPor) {
                main_top_linear.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                main_top_linear.setGravity(Gravity.CENTER_VERTICAL);
            }
            main_top_linear.setBackgroundColor(getResources().getColor(R.color.color00000000));
        }

        if (isPor) {
            v.getLayoutParams().width = full * 9 / 16;
            isPor = false;
        } else {
            v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Picks only the full-screen icon by direction; unlike the three-argument form it leaves
     * isFull and the back and close icons unchanged.
     */
    public void setFullButtonChange(ImageView view, String direction) {
        if (Util.chkNullData(direction, "HORIZONTAL")) {
            view.setImageResource(R.drawable.icon_fullscreen20);
        } else {
            view.setImageResource(R.drawable.icon_fullscreen20_s);
        }
    }


    /**
     * Enables every TextView in temp_arr, then disables v, so the view passed in ends up the only
     * disabled one if it is in the list.
     */
    public static void lesson_btnsSetEnabled(View v) {
        for (int i = 0; i < temp_arr.size(); i++) {
            temp_arr.get(i).setEnabled(true);
        }
        v.setEnabled(false);
    }

    /**
     * Sizes a ListView to show all of its rows inside a scroll view. Each row is measured with
     * unspecified limits and gets 10 px added, plus one divider between rows. Three rows of 100 px
     * with a 2 px divider give 330 + 4 = 334. Without an adapter the height is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 10;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    //////reply
    ImageView[] ivImg;
    /**
     * Three photo slots. Each image's parent view carries the attached file name as its tag, and a
     * null tag marks the slot as free.
     */
    ImageView iv01;
    ImageView iv02;
    ImageView iv03;

    /**
     * Stores the comment id and the list position and turns on re-reply mode, so setReply uses
     * code 121 with commentId. etReply gets focus, and the keyboard opens 200 ms later. Every
     * item's isReplying marker is cleared before the chosen item is marked "1".
     */
    public void readyRereply(String commentId, int currentPosition) {
        this.commentId = commentId;
        this.currentPosition = currentPosition;
        isReReply = true;
        etReply.requestFocus();
        etReply.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(etReply, 0);
            }
        }, 200);
        for (int i = 0; i < adapter.getCount(); i++) {
            DynamicValueObject dvo = (DynamicValueObject) adapter.getItem(i);
            dvo.addValue("isReplying", null);
            adapter.setItem(i, dvo);
        }
        DynamicValueObject dvo = (DynamicValueObject) adapter.getItem(currentPosition);
        dvo.addValue("isReplying", "1");
        adapter.setItem(currentPosition, dvo);

    }


    /**
     * isReReply is cleared when the keyboard hides. isIntent makes the keyboard-hide callback skip
     * one hide. isReply makes onResume skip one reload.
     */
    public boolean isReReply = false;
    public boolean isIntent = false;
    boolean isReply = false;
    public String commentId=null;
    /**
     * Adapter index of the comment being answered, used to clear its isReplying marker when the
     * keyboard hides.
     */
    int currentPosition;

    /**
     * waterMarkView covers the non-slide content and waterMarkView02 covers the slides;
     * fullscreenWaterMark picks between them by type.
     */
    ImageView waterMarkView;
    ImageView waterMarkView02;

    ImageButton iv01Del;
    ImageButton iv02Del;
    ImageButton iv03Del;

    /**
     * Black container that holds the WebView's custom full-screen view on top of the decor view.
     * onTouchEvent returns true, so a touch the custom view does not handle stops here and never
     * reaches the screen below.
     */
    class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
