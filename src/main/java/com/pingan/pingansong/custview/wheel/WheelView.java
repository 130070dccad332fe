package com.pingan.pingansong.custview.wheel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.pingan.pingansong.custview.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件. A vertical column of VISIBLE_ITEMS item views from the adapter, the current item in
 * the middle, empty items beyond either end. Dragging up or down moves the current item one item
 * height at a time; a tap tells the clicking listeners which item was tapped.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem = 0;

	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	private Paint mLinePaint;
	private ObjectAnimator mAnimator;
	private int mTouchSlop;
	private float mLastY;
	private float mDownY;
	private boolean mMoved;
	/** Distance the finger moved since the current item last changed, in px (down is positive). */
	private int mOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLinePaint = new Paint();
		mLinePaint.setColor(0xFFC8C8C8);
		mLinePaint.setStrokeWidth(2);
	}

	/**
	 * 设置数据源. The current item is kept; callers set it afterwards.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		refreshItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Indexes outside the adapter are ignored. Listeners hear of a change of the current item.
	 * 
	 * @param animated slides the items into place from one item height away
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (mViewAdapter == null || index < 0 || index >= mViewAdapter.getItemsCount() || index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		refreshItems();
		scrollBack(animated ? (index > old ? getItemHeight() : -getItemHeight()) : 0);
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	/**
	 * Rebuilds the visible item views around the current item, reusing the previous ones.
	 */
	private void refreshItems() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViews();
		if (mViewAdapter == null) {
			return;
		}
		int count = mViewAdapter.getItemsCount();
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int index = mCurrentItem - VISIBLE_ITEMS / 2 + i;
			View convertView = i < old.length ? old[i] : null;
			View item = index >= 0 && index < count ? mViewAdapter.getItem(index, convertView, this)
					: mViewAdapter.getEmptyItem(convertView, this);
			item.setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
			addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every item keeps its own height, even when together they are taller than the wheel.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The current item in the middle, its neighbours stacked above and below it.
		int top = (b - t) / 2;
		for (int i = 0; i <= VISIBLE_ITEMS / 2 && i < getChildCount(); i++) {
			top -= getChildAt(i).getMeasuredHeight() / (i == VISIBLE_ITEMS / 2 ? 2 : 1);
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}

	private int getItemHeight() {
		View middle = getChildAt(VISIBLE_ITEMS / 2);
		return Math.max(1, middle == null ? 0 : middle.getHeight());
	}

	/**
	 * Shows the items shifted by scrollY px and slides them back to their place.
	 */
	private void scrollBack(int scrollY) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		scrollTo(0, scrollY);
		if (scrollY != 0) {
			mAnimator = ObjectAnimator.ofInt(this, "scrollY", scrollY, 0).setDuration(200);
			mAnimator.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollBack(0);
			mDownY = mLastY = event.getY();
			mMoved = false;
			mOffset = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mOffset += (int) (event.getY() - mLastY);
			mLastY = event.getY();
			int height = getItemHeight();
			// The wheel moves one item for every item height the finger travels; at either end
			// it stops.
			while (mOffset >= height && mCurrentItem > 0) {
				mOffset -= height;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mOffset <= -height && mCurrentItem < mViewAdapter.getItemsCount() - 1) {
				mOffset += height;
				setCurrentItem(mCurrentItem + 1);
			}
			mOffset = Math.max(1 - height, Math.min(height - 1, mOffset));
			scrollTo(0, -mOffset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mMoved || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Settles on the item nearest the middle.
				int h = getItemHeight();
				if (mOffset > h / 2 && mCurrentItem > 0) {
					mOffset -= h;
					setCurrentItem(mCurrentItem - 1);
				} else if (mOffset < -h / 2 && mCurrentItem < mViewAdapter.getItemsCount() - 1) {
					mOffset += h;
					setCurrentItem(mCurrentItem + 1);
				}
				scrollBack(-mOffset);
			} else {
				scrollBack(0);
				notifyClicked(event.getY());
			}
			mOffset = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void notifyClicked(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int index = mCurrentItem - VISIBLE_ITEMS / 2 + i;
			if (y >= child.getTop() && y < child.getBottom() && index >= 0 && index < mViewAdapter.getItemsCount()) {
				for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(mClickingListeners)) {
					listener.onItemClicked(this, index);
				}
				return;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Lines above and below the middle slot stay put while the items scroll.
		View middle = getChildAt(VISIBLE_ITEMS / 2);
		if (middle != null) {
			canvas.drawLine(0, middle.getTop() + getScrollY(), getWidth(), middle.getTop() + getScrollY(), mLinePaint);
			canvas.drawLine(0, middle.getBottom() + getScrollY(), getWidth(), middle.getBottom() + getScrollY(), mLinePaint);
		}
	}
}
