package com.zalravo.innischool_g;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * 동영상 재생 도우미
 */
public class StudyMedia {

    /**
     * Joins a MediaPlayer to a SurfaceView's surface. The callers create it before they have a
     * player or a holder, so it keeps the holder given to surfaceCreated and the player given to
     * onPrepared, and whichever comes second attaches the display. A prepared player is started.
     */
    public static class MediaPlayerCallback implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
        Context context;
        MediaPlayer mediaPlayer;
        SurfaceHolder surfaceHolder;

        public MediaPlayerCallback(Context context, MediaPlayer mediaPlayer, SurfaceHolder surfaceHolder) {
            this.context = context;
            this.mediaPlayer = mediaPlayer;
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        // The activities release their player in onPause, so a player kept here is not used
        // again after its surface is gone.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            mediaPlayer = null;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer = mp;
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.start();
        }
    }
}
