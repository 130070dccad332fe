package com.pingan.pingansong.service;

/**
 * Image runnables run on their own queue. startImageExecutor and stopImageExecutor bracket its
 * lifetime.
 */
public interface ThreadService {
	
	/**
	 * Execute a runnable in image loading queue
	 * 
	 * @param runnable
	 */
	public void executImageRunnable(Runnable runnable);
	
	
	/**
	 * To start a image runnable queue
	 */
	public void startImageExecutor();
	
	/**
	 * To stop image runnable queue
	 */
	public void stopImageExecutor();
	
}
