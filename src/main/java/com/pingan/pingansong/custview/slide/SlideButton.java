/*
 * A horizontal slide-to-confirm bar: it inflates a layout holding a slider view and a text label,
 * and tracks a horizontal drag that must begin on the slider. On each move, dispatchTouchEvent
 * updates the offset mMoveX and a text fade value, then invalidates the view.
 * getChildStaticTransformation then applies mMoveX as a translation to the slider. When the finger
 * lifts with the slider pushed to the far end, the registered SlideButtonListener gets onSlideEnd;
 * otherwise the slider snaps back to the start.
 */
package com.pingan.pingansong.custview.slide;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.util.PingAnUtil;

public class SlideButton extends LinearLayout {

	private View mImgVSlide;
	private TextView mTxtSlide;

	private Rect mImgVSlideRect;
	private int mImgVPadding;

	private Camera mCamera;

	private float mTxtAlpha = 0.99f;

	/**
	 * True only between an ACTION_DOWN inside the slider's hit rectangle and the next up or
	 * cancel.
	 */
	private boolean mDraging = false;
	/**
	 * Slider offset in pixels, kept between 0 and the bar width minus the slider width minus
	 * mImgVPadding.
	 */
	private int mMoveX;
	private int mDownX;

	private SlideButtonListener mSlideButtonListener;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	private void setupView() {
		mImgVSlideRect = new Rect();
		mImgVPadding = (int) PingAnUtil.dip2px(getContext(), 4);
		mCamera = new Camera();
		// Without this, the framework never calls getChildStaticTransformation and the slider
		// would not move.
		setStaticTransformationsEnabled(true);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_slide_button, this, true);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundResource(R.drawable.bg_slide_bar);

		mImgVSlide = (View) findViewById(R.id.view_slide_button_mImgVSlide);
		mTxtSlide = (TextView) findViewById(R.id.view_slide_button_mTxtSlide);

		setupListener();
	}

	private void setupListener() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Refreshed on every event, in the same coordinate space as ev.getX/getY; it holds the
		// slider's laid-out position, not its translated one.
		mImgVSlide.getHitRect(mImgVSlideRect);
		requestDisallowInterceptTouchEvent(false);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mDownX = (int) ev.getX();

				if (mImgVSlideRect.contains((int) ev.getX(), (int) ev.getY())) {
					mDraging = true;
				} else {
					mDraging = false;
				}

				break;

			}
			case MotionEvent.ACTION_MOVE: {
				if (mDraging) {
					// The offset is measured from where the finger went down. Example: a 400 px
					// bar with an 80 px slider and 8 px padding clamps it to 0..312.
					mMoveX = (int) (ev.getX() - mDownX);
					if (mMoveX < 0)
						mMoveX = 0;
					else if (mMoveX >= (getWidth() - mImgVSlideRect.width() - mImgVPadding))
						mMoveX = (getWidth() - mImgVSlideRect.width() - mImgVPadding);

					float tempAlpha = mMoveX * 2;
					if (tempAlpha > getWidth()) {
						tempAlpha = getWidth();
					}

					// The text fades twice as fast as the slider moves. On that bar, mMoveX 100
					// gives tempAlpha 200 and alpha 1 - 200/320 = 0.375, and from 160 onward alpha
					// stays at 0.
					mTxtAlpha = 1 - (tempAlpha / (getWidth() - mImgVSlideRect.width()));

					if (mTxtAlpha < 0)
						mTxtAlpha = 0;

					mImgVSlide.invalidate();
					mTxtSlide.invalidate();
				}
				break;

			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				boolean bCancel = true;
				if (mSlideButtonListener != null) {
					// Only a drag that reached the clamp limit counts as a slide. The offset is
					// then kept, so the slider stays at the end.
					if (mDraging
							&& mMoveX >= (getWidth() - mImgVSlideRect.width() - mImgVPadding)) {
						mSlideButtonListener.onSlideEnd();
						bCancel = false;
					}
				}

				if (bCancel) {
					mMoveX = 0;
				}

				mTxtAlpha = 0.99f;
				mTxtSlide.invalidate();
				mImgVSlide.invalidate();

				mDraging = false;
				break;

			}

		}
		invalidate();
		// Every event is consumed here without calling super, so the child views never receive
		// touches.
		return true;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.clear();

		if (child.getId() == R.id.view_slide_button_mImgVSlide) {
			Matrix matrix = t.getMatrix();
			mCamera.save();

			mCamera.translate(mMoveX, 0.0f, 0.0f);
			mCamera.getMatrix(matrix);

			mCamera.restore();
		} else if (child.getId() == R.id.view_slide_button_mTxtSlide) {
		}

		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.dispatchDraw(canvas);
		} else {
			// The text is drawn first so the slider paints over it; drawChild still applies each
			// child's static transformation.
			drawChild(canvas, mTxtSlide, getDrawingTime());
			drawChild(canvas, mImgVSlide, getDrawingTime());
		}
	}

	public interface SlideButtonListener {
		void onSlideEnd();
	}

	public boolean isDraging() {
		return mDraging;
	}

	public void setSlideButtonListener(SlideButtonListener mSlideButtonListener) {
		this.mSlideButtonListener = mSlideButtonListener;
	}

}
