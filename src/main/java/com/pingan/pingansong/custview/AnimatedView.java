/*
 * An ImageView that plays a frame animation by cycling through drawable resources named by a
 * prefix plus a two-digit frame number. Callers set the prefix, frame count and interval, then
 * call setupTimer. A java.util.Timer fires every interval milliseconds and posts updateImage to
 * the UI thread, which advances the index and swaps the bitmap. Decoded frames are kept in a
 * per-view map, so each frame name is decoded once. stopTimer cancels the timer.
 */
package com.pingan.pingansong.custview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnimatedView extends ImageView {

	private Context context = null;
	/**
	 * Starts at -1 so the first tick lands on frame 0.
	 */
	private int index = -1;
	private int maxNum = 0;
	private int interval = 50;
	private String imageNamePrefix = null;
	private String animationName = null;
	Timer aTimer = null;
	
	private Map<String, Bitmap> thumbnailCacheList;
	
	public AnimatedView(Context context) {
		super(context);
		this.context = context;
		setupCacheList();
	}
	
	public AnimatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupCacheList();
	}

	public AnimatedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupCacheList();
	}
	
	////////////////////////////////////////////////////////////
	// Private 
	
	private void setupCacheList() {
		this.thumbnailCacheList = new HashMap<String, Bitmap>();
	}
	
	/**
	 * Returns the cached bitmap for fileName, or finds a drawable with that name in the app's
	 * package, decodes it and caches it. A null name returns null without touching the cache.
	 */
	private Bitmap getImageWithFileName(String fileName) {
		Bitmap localBitMap = null;
		if (null != fileName) {
			localBitMap = thumbnailCacheList.get(fileName);
			if (null == localBitMap) {
				String packageName = context.getApplicationContext().getPackageName();
				localBitMap = BitmapFactory.decodeResource(
						this.getResources(),
						this.getResources().getIdentifier(fileName, 
								"drawable", packageName));
				thumbnailCacheList.put(fileName, localBitMap);
			}
		}
		return localBitMap;
	}
	
	/**
	 * The context must be an Activity, because each tick casts it to post onto the UI thread. The
	 * interval is read once here, so changing it later only matters when setupTimer runs again.
	 */
	public void setupTimer() {

		aTimer = new Timer();
		aTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateImage();
					}
				});
			}

		}, 10, this.getInterval());

	}

	private void updateImage() {
		// Image名稱計算
		setIndex((getIndex() + 1) % getMaxNum());
		int imageNum = getIndex();
		
		String prefix = "";
		// Pads single digits, so frame 7 with prefix "run" becomes "run07". Numbers of 10 and
		// above are used as they are.
		if (imageNum < 10) {
			prefix = "0";
		} else {
			prefix = "";
		}
			
		String fileName =  getImageNamePrefix() + prefix + imageNum;
		Bitmap aBitmap = getImageWithFileName(fileName);
		this.setImageBitmap(aBitmap);
	}
	
	/////////////////////////////////////////////////////////////
	// Public
	protected void animationEnd(String animationName) {
		
	}
	
	public String getImageNamePrefix() {
		return imageNamePrefix;
	}

	public void setImageNamePrefix(String imageNamePrefix) {
		this.imageNamePrefix = imageNamePrefix;
	}

	public int getMaxNum() {
		return maxNum;
	}
	
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getAnimationName() {
		return animationName;
	}

	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	/**
	 * The Timer is cancelled but stays referenced. A cancelled Timer cannot take new tasks, which
	 * is why setupTimer always creates a fresh one.
	 */
	public void stopTimer() {
		if (null != aTimer) {
			aTimer.cancel();
		}
	}
}
