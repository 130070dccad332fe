/*
 * Keeps a running total against a maximum and turns it into a progress fraction from 0 to 1, using
 * one shared instance from getGameProgressHelper.
 */
package com.pingan.pingansong.factory;

public class GameProgressHelper {
	static GameProgressHelper aGameProgressHelper = null;
	private int maxValue;
	private int currentValue;
	
	public static GameProgressHelper
	getGameProgressHelper() {
		if(aGameProgressHelper == null){
			aGameProgressHelper = new GameProgressHelper();
		}
		return aGameProgressHelper;
	}
	
	public static int maxValueOfUser(){
		// The flag is fixed to true, so this returns 2000.
		boolean needMoreDifficultyDevice = true;
		
		int retValue = 0;
		if(needMoreDifficultyDevice){
			retValue = 2000;
		}else {
			retValue = (int) (17.0 + Math.pow(2.0, needMoreDifficultyDevice ? 2 : 1));
		}
		return retValue;
	} 
	
	public void setupWithMaxValue(int maxValue){
		this.maxValue = maxValue;
		this.currentValue = 0;
	}
	
	public float calculateProgressWithNewValue(float newValue){
		// currentValue is an int, so the compound assignment drops the fraction of each added
		// value. With max 2000 and a total of 500, the result is 0.25; any total above 2000 gives
		// 1.
		currentValue += newValue;
		float retValue = 0;
		if(currentValue > this.maxValue){
			retValue = 1;
		}else {
			retValue = currentValue / (this.maxValue * 1.0f);
		}
		return retValue;
	}
	
}
