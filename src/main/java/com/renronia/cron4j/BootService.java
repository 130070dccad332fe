/*
 * Keeps a cron4j Scheduler running in a service and hands it to getCronTask once per service
 * instance. onCreate makes a fresh scheduler, and the first onStart passes the context and
 * scheduler to getCronTask, then sets isOnStart so later start commands skip that step. onDestroy
 * stops the scheduler and sends a start intent for this same service. The static start method
 * configures PAFrameConfig and starts the service only if Cron4jUtils reports it is not already
 * running.
 */
package com.renronia.cron4j;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.util.log.PALog;

import it.sauronsoftware.cron4j.Scheduler;

/**
 * 
 * 开机启动服务
 * 
 */
public class BootService extends Service {
	private static String tag = BootService.class.getSimpleName();
	private Context mContext;
	// 定时任务类
	private Scheduler scheduler;
	// 是否已经启动
	private boolean isOnStart = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = BootService.this;
		isOnStart = false;
		destorySchedule();
		// 定时任务
		scheduler = new Scheduler();

		PALog.e(tag, "BootService onCreate is begin...");
	}

	@Override
	public void onDestroy() {
		destorySchedule();
		// 重新启动服务
		Intent myIntent = new Intent();
		// Re-sends the service's own start action so the service is started again after being
		// destroyed.
		myIntent.setAction("com.renronia.cron4j.BootService");
		myIntent.setPackage(getPackageName());
		startService(myIntent);
		PALog.e(tag, "onDestroy中重新启动服务");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// 如果服务没有被启动
		if (!isOnStart) {
			// 启动定时任务
			new getCronTask(mContext, scheduler);
			// 启动标识
			isOnStart = true;
		}
		PALog.e(tag, "BootService onStart is begin...");
	}

	/**
	 * 销毁定时任务
	 */
	public void destorySchedule() {
		try {
			if (scheduler != null) {
				// cron4j's stop throws IllegalStateException when the scheduler was never started,
				// and that case is ignored.
				scheduler.stop();
			}
		} catch (IllegalStateException e) {
			// 定时任务未启动
		}
	}

	/**
	 * 启动任务
	 * 
	 * @param ctx
	 */
	public static void start(Context ctx) {
		// PAFrameConfig is configured before the running check and the service start.
		PAFrameConfig.config(ctx);
		if (!Cron4jUtils.isCenterServiceWorked(ctx)) {
			Intent myIntent = new Intent();
			myIntent.setAction("com.renronia.cron4j.BootService");
			myIntent.setPackage(ctx.getPackageName());
			ctx.startService(myIntent);
			System.out.println(tag + "任务已经开启。");
		}
	}
}
