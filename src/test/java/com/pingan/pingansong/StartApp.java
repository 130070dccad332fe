package com.pingan.pingansong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.pingan.pingansong.activity.FirstHomeActivity;
import com.pingan.pingansong.activity.SplashViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/**
 * The start command (README): starts the stand-in server and runs the app from its launcher activity
 * under Robolectric, through the version check to the home screen, writing a PNG of each screen to
 * target/screens/. Robolectric is the device: it only does the host's part (media, clock).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		Activity splash = Robolectric.buildActivity(SplashViewActivity.class).setup().get();
		screen(splash, "1-splash");
		Intent next = waitForNextActivity(splash);
		if (next == null) {
			throw new AssertionError("the splash did not go on to the home screen");
		}
		Activity home = Robolectric.buildActivity(FirstHomeActivity.class, next).setup().get();
		for (int i = 0; i < 100 && home.findViewById(R.id.page_gift_detail_mSlideButton).getVisibility() != View.VISIBLE; i++) {
			run(100);
		}
		screen(home, "2-home");
	}

	private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			run(100);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		return null;
	}

	/** Lets the stand-in answer, then runs what the main looper has due. */
	private static void run(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file.getPath());
	}
}
