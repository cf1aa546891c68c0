/*
 * Answers a WebView page's JavaScript alert and confirm with native dialogs, and shows HTML5
 * full-screen content by laying the supplied view over the activity's decor view in a black
 * holder. onShowCustomView and onHideCustomView share the four fields that follow the activity:
 * show fills them and hide clears them. A hide with no show in effect does nothing, and a second
 * show while one is active is refused. The activity given to the constructor supplies the window
 * and the requested orientation.
 */
package com.zalravo.innischool_g.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * WebChromeClient for web content: the page's alert and confirm as dialogs, and full-screen video
 * shown over the activity's window, the same as OnlineReadActivity's own client.
 */
public class WebViewChromeClient extends WebChromeClient {

    private Activity activity;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private FullscreenHolder mFullscreenContainer;
    /**
     * Taken when full screen begins and given back to the activity when it ends.
     */
    private int mOriginalOrientation;

    public WebViewChromeClient(Activity activity) {
        this.activity = activity;
    }

    // The dialog cannot be cancelled, so the result is always confirmed.
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("Alert")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                .setCancelable(false).create().show();
        // Returning true tells the WebView the client owns the dialog; the page's alert() stays
        // pending until result.confirm() runs.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setTitle("Confirm").setMessage(message)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }).setCancelable(false).create().show();
        // Because the dialog cannot be cancelled, only Yes or No can end it, so the page's
        // confirm() always gets an answer.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mOriginalOrientation = activity.getRequestedOrientation();

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(activity);
        // The holder is what goes onto the decor view, so hiding removes one view, however the
        // WebView built its own.
        mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
        // From here on, mCustomView being non-null marks full screen as active for both methods.
        mCustomView = view;
        mCustomViewCallback = callback;
        activity.setRequestedOrientation(mOriginalOrientation);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            // Not fullscreen mode
            return;
        }

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The holder is removed before the WebView is told, so the page is visible again when the
        // WebView leaves full screen.
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        // Hands back the orientation saved when full screen began.
        activity.setRequestedOrientation(mOriginalOrientation);
    }

    /**
     * Black full-screen container for web video. It consumes every touch so nothing reaches the
     * views beneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Returning true for every event also stops taps from falling through to the
            // activity's views under the video.
            return true;
        }
    }
}
