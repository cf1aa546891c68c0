/*
 * A Gallery with zero item spacing that turns each fling into a one-item step and lets callers
 * switch touch paging off and on. Each child gets a matrix transformation from a Camera depth
 * translation scaled by its distance from the centre; with the scale fixed at 0.0 that depth is 0.
 * The flag set by setPagingEnabled and setPagingDisabled is read by both touch handlers.
 */
package com.zalravo.innischool_g.util.imgSlider;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class CustomGallery extends Gallery {
	/**
	 * Static, so all instances share one Camera, and each constructor replaces it.
	 */
	private static Camera mCamera;
	private boolean enabled = true;

	public CustomGallery(Context context) {
		this(context, null);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mCamera = new Camera();

		setSpacing(0);

	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int galleryCenter = getWidth() - this.getPaddingLeft() - this.getPaddingRight();

		// make center position of Gallery
		galleryCenter = (galleryCenter) / 2 + this.getPaddingLeft();

		// make center position of View
		int childCenter = child.getLeft() + (child.getWidth() / 2);

		// width of View
		int childWidth = child.getWidth();

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// distance from the center, in child widths
		float ration = Math.abs((float) (galleryCenter - childCenter) / childWidth);

		double mMaxZoom = 0.0;
		// With mMaxZoom at 0.0, transZoom is 0 for every child, whatever ration is.
		double transZoom = ration * mMaxZoom;

		// set center on X,Y
		int halfW = childWidth / 2;

		Matrix matrix = t.getMatrix();

		matrix.preTranslate(-halfW, -halfW);
		matrix.postTranslate(halfW, halfW);

		// save and restore stop the shared Camera's state from carrying over between children.
		mCamera.save();

		mCamera.translate(0.0f, 0.0f, (float) transZoom);

		mCamera.getMatrix(matrix);
		mCamera.restore();

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		int keyCode;
		// A rightward swipe (end x larger) sends DPAD_LEFT, stepping to the previous item; one
		// fling moves one item whatever its velocity.
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		this.onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {

			// When paging is disabled the touch is not handled and false is returned; exceptions
			// from the Gallery's own handling also end as false.
			if (this.enabled) {

				return super.onTouchEvent(event);

			}

		} catch (Exception exception) {

		}

		return false;

	}

	public boolean onInterceptTouchEvent(MotionEvent gevent) {

		// When disabled the Gallery never intercepts, so touches go on to its children.
		if (this.enabled) {

			return super.onInterceptTouchEvent(gevent);

		}

		return false;

	}

	public void setPagingEnabled() {

		this.enabled = true;

	}

	public void setPagingDisabled() {

		this.enabled = false;

	}

	public boolean getPagingEnabled() {

		return enabled;

	}
}
