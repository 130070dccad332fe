/*
 * Creates each folder in Constants.FILE_STRUCTURE_ARRAY that does not exist yet, including any
 * missing parent folders.
 */
package com.pingan.pingansong.service.impl;

import com.pingan.pingansong.Constants;
import com.pingan.pingansong.service.ImageService;
import com.pingan.pingansong.util.LogController;

import java.io.File;

public class ImageServiceImpl implements ImageService {

	@Override
	public void prepareFileStructure() {
		for (String path : Constants.FILE_STRUCTURE_ARRAY) {
			File folder = new File(path);
			if (!folder.exists()) {
				// The mkdirs result is only logged, and the loop goes on to the next path either
				// way.
				LogController.log("prepareFileStructure mkdirs >>> " + path + " " + folder.mkdirs());
			}
		}
	}
}
