package com.pingan.pingansong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import standin.StandInServer;

/**
 * The device's part for the tests: the stand-in server, the clock, media and the
 * accelerometer, the network switch, and running the paused main looper while replies arrive.
 */
public final class Host {

	private Host() {
	}

	/** Call first in each test: the stand-in, today's date, media that plays, an accelerometer. */
	public static void setUp() {
		StandInServer.start();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** No Wi-Fi and no mobile network, as NetworkConnective sees it. */
	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Lets the worker threads and the stand-in answer for a while, then runs what the main looper has due. */
	public static void run(long millis) {
		try {
			Thread.sleep(Math.min(millis, 200));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper in steps of 100 ms until the condition holds; false after ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			run(100);
		}
		return condition.getAsBoolean();
	}
}
