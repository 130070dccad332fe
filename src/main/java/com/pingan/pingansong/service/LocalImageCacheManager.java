/*
 * Acts as Volley's ImageLoader cache by keeping each bitmap as a PNG file under
 * Constants.CACHE_IMAGE_PATH, named from its URL. putBitmap, getBitmap and clearCache all find the
 * file through getImagePath, so one URL always maps to one file. getBitmap returns null whenever
 * the application instance is not set.
 */
package com.pingan.pingansong.service;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.pingan.pingansong.AndroidProjectApplication;
import com.pingan.pingansong.Constants;
import com.pingan.pingansong.util.DeviceUtil;
import com.pingan.pingansong.util.ImageUtil;
import com.pingan.pingansong.util.LogController;

import java.io.File;

public class LocalImageCacheManager implements ImageLoader.ImageCache {

	/**
	 * Every method that uses this handle assigns it first, so no value carries over between calls.
	 */
	private File file;
	private final String imageFooter = ".png";
	

	/**
	 * Get Image Path by its URL.
	 * 
	 * @param imageUrl
	 * @return
	 */
	private String getImagePath(String imageUrl) {
		String pathName = imageUrl
				.replace("\\", "")
				.replace("/", "")
				.replace(":", "")
				.replace("*", "")
				.replace("?", "")
				.replace("\"", "")
				.replace("<", "")
				.replace(">", "")
				.replace("|", "");
		
		// The suffix is added even when the URL already ends in .png, giving httpsa.comx.png.png
		// for the example above.
		return Constants.CACHE_IMAGE_PATH + "/" + pathName + imageFooter;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		LogController.log("ImageCache putBitmap >>> " + url);
		file = new File(Constants.CACHE_IMAGE_PATH);
		// Creates the directory before writing, so a put after clearAllCache or on first use has
		// somewhere to save.
		file.mkdirs();
		
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		ImageUtil.saveBitmapToFile(getImagePath(url), bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	@Override
	public Bitmap getBitmap(String url) {
		LogController.log("ImageCache getBitmap >>> " + url);
		Bitmap bitmap = null;
		if (AndroidProjectApplication.application != null){
			// The decode limit is twice the larger screen side, used for both width and height,
			// for example 2 × 1920 = 3840 pixels on a 1080×1920 screen.
			float size = 2f*Math.max(DeviceUtil.getDeviceWidth(AndroidProjectApplication.application), DeviceUtil.getDeviceHeight(AndroidProjectApplication.application));
			bitmap = ImageUtil.decodeLimitedSizeBitmapFromFilePath(getImagePath(url), size, size);
		}
		return bitmap;
	}

	@Override
	public void clearCache(String url) {
		LogController.log("ImageCache clearCache >>> " + url);
		file = new File(getImagePath(url));
		if(file.exists())
			file.delete();
	}

	@Override
	public void clearAllCache() {
		LogController.log("ImageCache clearAllCache");
		file = new File(Constants.CACHE_IMAGE_PATH);
		if(file.exists()) {
			// A directory can only be deleted once it is empty
			File[] cachedFiles = file.listFiles();
			if (cachedFiles != null) {
				for (File cachedFile : cachedFiles)
					cachedFile.delete();
			}
			file.delete();
		}
		// Recreated at once so later puts find the directory in place.
		file.mkdirs();
	}

}
