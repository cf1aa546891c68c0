/*
 * Plays a lesson video on a SurfaceView with a play button, a seek bar and an elapsed/total time
 * label. onCreate first sends a lessonId request through NetWorkTask and waits for the reply. It
 * then looks up the views, shows the thumbnail state, and attaches the surface callback and
 * listeners. doPlay builds or resets the MediaPlayer, prepares and starts it, and posts
 * UpdateVideoTime, which reschedules itself every second to move the seek bar and count played
 * seconds. Seeking is refused until that count reaches mInitSeconds, and onPause and onStop remove
 * the runnable and release the player.
 */
package com.zalravo.innischool_g;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.StudyMedia.MediaPlayerCallback;
import com.zalravo.innischool_g.util.Http.NetWorkTask;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyDetailActivity extends AppCompatActivity {
    private static final String TAG = "StudyDetailActivity";

    private SurfaceHolder mSurfaceHolder;

    private RelativeLayout mLinearLayoutMedia;
    private SurfaceView mSurfaceViewMedia;
    private ScrollView mScrollViewContent;
    private RelativeLayout mRelativeLayoutBottomButton;
    private SeekBar mSeekBarPlayer;
    private ImageView mImageViewThumbnail;
    private ImageButton mImageButtonPlay;
    private TextView mTextViewWarn;
    private TextView mTextViewProgressTime;

    private MediaPlayer mMediaPlayer;
    private MediaPlayerCallback mMediaPlayerCallback;

    /**
     * Seconds of play required before the seek bar may seek; it is set to 8 each time doPlay runs.
     */
    private int mInitSeconds;
    /**
     * Counts UpdateVideoTime ticks, one per second, so seeking does not change it. It is zeroed
     * only in onCreate, so it keeps counting across later doPlay calls.
     */
    private int mPlaySeconds;
    /**
     * Lets UpdateVideoTime reschedule itself; it is set true on start and false on completion.
     */
    private boolean mContinueCheckTime;
    private Handler mHandler;

    private Context mContext;
    private String mAuthToken;
    private long mLessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_detail);
        mContext = getApplicationContext();
        // Reads the token from the "uInfomation" preferences; a missing entry gives an empty
        // string.
        mAuthToken = getApplicationContext().getSharedPreferences("uInfomation", Context.MODE_PRIVATE).getString("authToken", "");
        Log.d(TAG, "authToken : " + mAuthToken);
        mLessonId = 12;
        mPlaySeconds = 0;

        JSONObject jsonObject = new JSONObject();
        String jsonString = "";

        try {
            jsonObject.put("lessonId", mLessonId);
            jsonString = jsonObject.toString();

            NetWorkTask netWorkTask = new NetWorkTask(jsonString, mAuthToken, 3);
            // get() waits for the task to finish, so the rest of onCreate runs only after a
            // response or an exception. The response is only logged here.
            String response = netWorkTask.execute().get();
            Log.d(TAG, response);

            mHandler = new Handler();

            // Views are looked up only after the request succeeded. On any of the three exceptions
            // below, a toast is shown and no listener is attached, so doPlay cannot be reached.
            initViews();
            doPause();

            mMediaPlayerCallback = new MediaPlayerCallback(getApplicationContext(), mMediaPlayer, mSurfaceHolder);

            // The holder must be obtained here because doPlay hands mSurfaceHolder to setDisplay;
            // the callback then receives this surface's lifecycle events.
            mSurfaceHolder = mSurfaceViewMedia.getHolder();
            mSurfaceHolder.addCallback(mMediaPlayerCallback);

            // Called directly with the system configuration so the starting orientation is logged.
            onConfigurationChanged(Resources.getSystem().getConfiguration());

            mImageButtonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPlay();
                }
            });

            mSeekBarPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user act, because setProgress calls from UpdateVideoTime
                    // pass fromUser false. Progress is in seconds, hence the factor of 1000 for
                    // seekTo.
                    if (mMediaPlayer != null && fromUser) {
                        if(mInitSeconds <= mPlaySeconds) {
                            mMediaPlayer.seekTo(progress * 1000);
                        } else {
                            // Example: after 5 ticks with mInitSeconds at 8, the warning names 8
                            // seconds and is hidden again 3000 ms later; no seek happens.
                            mTextViewWarn.setText(getString(R.string.min_time) + mInitSeconds + getString(R.string.min_time_text));
                            mTextViewWarn.setVisibility(View.VISIBLE);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTextViewWarn.setVisibility(View.GONE);
                                }
                            }, 3000);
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
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
            Toast.makeText(mContext, "데이터 송수신 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
        } catch (InterruptedException e) {
            Log.d(TAG, e.toString());
            Toast.makeText(mContext, "데이터 송수신 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
        } catch (ExecutionException e) {
            Log.d(TAG, e.toString());
            Toast.makeText(mContext, "데이터 송수신 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged() called.");

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.d(TAG, "Screen is landscape.");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Log.d(TAG, "Screen is portrait.");
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mMediaPlayer != null) {
            // The ticker is removed before release so it does not query a released player. onPause
            // already nulls mMediaPlayer, so when onStop follows it finds nothing to do.
            mHandler.removeCallbacks(UpdateVideoTime);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A player exists only after doPlay, which needs onCreate to have finished, so mHandler is
        // set whenever this branch runs.
        if (mMediaPlayer != null) {
            mHandler.removeCallbacks(UpdateVideoTime);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void initViews() {
        mLinearLayoutMedia = findViewById(R.id.linearLayoutMedia);
        mSurfaceViewMedia = findViewById(R.id.surfaceViewMedia);
        mScrollViewContent = findViewById(R.id.scrollViewContent);
        mRelativeLayoutBottomButton = findViewById(R.id.relativeLayoutBottomButton);

        mSeekBarPlayer = findViewById(R.id.seekBarPlayer);
        mImageViewThumbnail = findViewById(R.id.imageViewThumbnail);
        mImageButtonPlay = findViewById(R.id.imageButtonPlay);
        mTextViewWarn = findViewById(R.id.textViewWarn);
        mTextViewProgressTime = findViewById(R.id.textViewProgressTime);
    }

    private void doPlay() {
        mImageViewThumbnail.setVisibility(View.GONE);
        mImageButtonPlay.setVisibility(View.GONE);

        mInitSeconds = 8;

        // After onPause or onStop has released the player, the field is null and a fresh player is
        // made. Otherwise reset returns the existing one to the idle state so setDataSource may be
        // called again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mMediaPlayerCallback);
        } else {
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setDataSource("https://contents.example/video/lesson.mp4");
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // prepare() is synchronous on the UI thread. On any failure here playback does not
            // start, and the thumbnail and play button come back with a toast.
            mMediaPlayer.prepare();

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "onCompletion() called.");
                    Log.d(TAG, "비디오 전부 재생된 경우 처리");

                    // Stops rescheduling, but a tick that is already posted still runs once more.
                    mContinueCheckTime = false;
                }
            });

            mMediaPlayer.start();
            mContinueCheckTime = true;

            int durationMills = mMediaPlayer.getDuration();
            int minute = durationMills / (1000 * 60);
            // Example: 125000 ms gives minute 2 and seconds 5, shown unpadded as "00:00 /2:5"
            // until the first tick reformats it.
            int seconds = durationMills / (1000) - (minute * 60);

            mTextViewProgressTime.setText("00:00 /" + minute + ":" + seconds);
            // The first tick comes one second after start; each later tick is posted from inside
            // the runnable.
            mHandler.postDelayed(UpdateVideoTime, 1000);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            mImageViewThumbnail.setVisibility(View.VISIBLE);
            mImageButtonPlay.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, "데이터 송수신 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the screen in its idle look: the play button is visible and the thumbnail is stretched
     * with FIT_XY to fill its view. It does not touch the MediaPlayer.
     */
    private void doPause() {
        mImageButtonPlay.setVisibility(View.VISIBLE);
        Drawable thumbnail = getResources().getDrawable(R.drawable.thumbnail);
        mImageViewThumbnail.setImageDrawable(thumbnail);
        mImageViewThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void doLandscape() {
    }

    private void doPortrait() {
    }

    /**
     * Each run reads the position and duration of mMediaPlayer, so it relies on being removed
     * before the player is released.
     */
    private Runnable UpdateVideoTime = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "UpdateVideoTime.run() called.");

            int currentPosition = mMediaPlayer.getCurrentPosition();
            int second = currentPosition / 1000;
            mSeekBarPlayer.setProgress(second);

            // Adds one per tick regardless of where playback is; this count is what the seek gate
            // in onCreate compares against mInitSeconds.
            mPlaySeconds += 1;

            if (mContinueCheckTime) {
                // Posted before the label is built. Once mContinueCheckTime is false, this run
                // still updates the label but posts no successor.
                mHandler.postDelayed(this, 1000);
            }

            int durationMills = mMediaPlayer.getDuration();
            int minute = durationMills / (1000 * 60);
            int seconds = durationMills / (1000) - (minute * 60);

            int playMinute = mPlaySeconds / 60;
            int playSecond = mPlaySeconds - (playMinute * 60);

            String formated = String.format("%02d:%02d", minute, seconds);
            // Example: a duration of 125000 ms and mPlaySeconds of 75 give "01:15/02:05"; the left
            // side is the tick count, not the media position.
            String formatedTime = String.format("%02d:%02d", playMinute, playSecond);
            Log.d(TAG, "formated : " + formated);

            mTextViewProgressTime.setText(formatedTime + "/" + formated);
        }
    };
}
