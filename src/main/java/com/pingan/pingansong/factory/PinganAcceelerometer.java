/*
 * Listens to the default accelerometer and reports to one listener how much the Y-axis reading
 * changed since the previous sample, as a rounded non-negative integer. One shared instance is
 * used: set the listener, call startWithContext to register with the SensorManager, and call stop
 * to unregister.
 */
package com.pingan.pingansong.factory;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pingan.pingansong.util.LogController;

public class PinganAcceelerometer implements SensorEventListener {

	public static PinganAcceelerometer aPinganAcceelerometer = null;
	public static PinganAcceelerometer
	getPinganAcceelerometer() {
		if(aPinganAcceelerometer == null){
			aPinganAcceelerometer = new PinganAcceelerometer();
		}
		return aPinganAcceelerometer;
	}
	
	// 定义两个对象 ，感应器管理和感应器
	private SensorManager mySensorManger = null;
	private Sensor myAccelerometer;
	/**
	 * Starts at 0, so the delta for the first sample is the absolute Y reading itself.
	 */
	private float lastValueY = 0f;
	Context mContext = null;
	
	public void setPinganAcceelerometer(PinganAcceelerometerListener listener) {
		this.myPinganAcceelerometerListener = listener;
	}

	/**
	 * Each call registers this object again; stop removes all of its registrations with one
	 * unregisterListener call.
	 */
	public void startWithContext(Context c) {
		mContext = c;
		mySensorManger = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);   
		myAccelerometer = mySensorManger.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);   
		// sampling period in microseconds
		mySensorManger.registerListener(this, myAccelerometer, 500);
	}
	
	public void stop() {
		if(mySensorManger != null) {
			mySensorManger.unregisterListener(this);
		}
	}

	private PinganAcceelerometerListener myPinganAcceelerometerListener;

	// 把监听器的接口暴露 ，开始去向Activiey实现
	public interface PinganAcceelerometerListener {
		void onVerticalMotionDidDetect(int deltaY);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		float valueY = event.values[SensorManager.DATA_Y];
		// Example: a previous reading of 2.3 and a current one of 9.8 give |-7.5|, which rounds to
		// 8; the direction of motion is lost.
		int deltaY = Math.round(Math.abs(lastValueY - valueY));
		lastValueY = valueY;
		
		LogController.log("deltaY: " + deltaY);

		// Samples that arrive before a listener is set are still logged and still update
		// lastValueY.
		if (myPinganAcceelerometerListener != null) {
			myPinganAcceelerometerListener.onVerticalMotionDidDetect(deltaY);
		}
	}
}
