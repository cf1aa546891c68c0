package com.zalravo.innischool_g.common;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells when the soft keyboard opens and closes over the given layout. The keyboard counts as
 * open while it covers more than 15% of the layout's window, measured on every layout pass.
 * The callbacks run on the main thread.
 */
public class SoftKeyboard {

    private final ViewGroup layout;
    private SoftKeyboardChanged mCallback;
    private boolean isKeyboardShow = false;

    public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
        this.layout = layout;
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                SoftKeyboard.this.layout.getWindowVisibleDisplayFrame(r);
                int rootHeight = SoftKeyboard.this.layout.getRootView().getHeight();
                boolean show = rootHeight - r.bottom > rootHeight * 0.15;

                if (show != isKeyboardShow) {
                    isKeyboardShow = show;
                    if (mCallback != null) {
                        if (show) {
                            mCallback.onSoftKeyboardShow();
                        } else {
                            mCallback.onSoftKeyboardHide();
                        }
                    }
                }
            }
        });
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }
}
