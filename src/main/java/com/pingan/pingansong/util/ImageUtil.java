package com.pingan.pingansong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * Writes the bitmap to path in the given format, replacing any file there. Returns false on
	 * IOException or when the bitmap cannot be compressed.
	 */
	public static boolean saveBitmapToFile(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		boolean isSaved = false;
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(path);
			isSaved = bitmap.compress(format, quality, outputStream);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		LogController.log("saveBitmapToFile >>> " + path + " " + isSaved);
		return isSaved;
	}

	/**
	 * Decodes the file, halving its size until it fits within maxWidth x maxHeight. Returns null
	 * when there is no such file or it is not an image.
	 */
	public static Bitmap decodeLimitedSizeBitmapFromFilePath(String path, float maxWidth, float maxHeight) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
