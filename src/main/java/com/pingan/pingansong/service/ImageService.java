package com.pingan.pingansong.service;

/**
 * Directory check only. It returns nothing, so callers get no result back.
 */
public interface ImageService {

	/**
	 * To check the directory is ready
	 */
	public void prepareFileStructure();
	
	
}
