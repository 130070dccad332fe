/*
 * Retries a failed message fetch on a fixed back-off of 1, 5, 30 and 60 minutes, using a
 * single-thread scheduled executor. startRetry schedules mTimerTask, which fetches with this
 * object as handler. response then either notifies, acknowledges and stops, or calls startRetry
 * again for the next delay. One static instance, from getInstance, serves every caller. reCount
 * and isStartRetry are the shared state that links the calls.
 */
package com.renronia.cron4j;

import android.content.Context;

import com.pingan.paframe.util.http.HttpDataHandler;
import com.pingan.paframe.util.log.PALog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RetryTask implements HttpDataHandler {

	private static String tag = RetryTask.class.getSimpleName();
	// 重试机制，重试次数及其间隔时间，单位（分钟）
	private int rerule[] = {1,5,30,60};
	private int reCount = 0;// 重试次数
	/**
	 * Created once; later getInstance calls reuse it with the first Context and AppInfo.
	 */
	private static RetryTask instance;
	private ScheduledExecutorService scheduExec = Executors.newScheduledThreadPool(1);
	private boolean isStartRetry= false;
 
	private FetchAction action;
	private Context mContext;
	private AppInfo appInfo;
	
	public RetryTask(Context mContext, AppInfo appInfo) {
		this.mContext = mContext;
		this.appInfo = appInfo;
		this.reCount = 0;
	}
	
	public static RetryTask getInstance(Context mContext, AppInfo appInfo) {
		if (instance == null)
			instance = new RetryTask(mContext, appInfo);
		return instance;
	}
	
	public void startRetry() {
		// A stopped retry starts over on a new executor.
		if (scheduExec.isShutdown()) {
			scheduExec = Executors.newScheduledThreadPool(1);
		}
		// Trace: reCount 0 schedules 1 minute (60000 ms) and becomes 1, a failure then schedules 5
		// minutes, and so on. After the fourth failure reCount is 4, so this branch falls to else,
		// resets to 0 and shuts the executor down.
		if (reCount < rerule.length) {
			isStartRetry = true;
			scheduExec.schedule(mTimerTask, rerule[reCount]*60*1000, TimeUnit.MILLISECONDS);
			reCount++;
		} else {
			PALog.e(tag,"重试"+(reCount+1)+"次也没成功，自行销毁...");
			reCount = 0;
			stopRetry();
		}
	}
	
	private void stopRetry() {
		if (scheduExec != null && !scheduExec.isShutdown()) {
			// isStartRetry is cleared only when an active executor is actually shut down here.
			scheduExec.shutdown();
			isStartRetry = false;
		}
	}
	
	private Runnable mTimerTask = new Runnable() {
		@Override
		public void run() {
			// reCount has already been incremented by startRetry, so reCount-1 indexes the delay
			// just waited.
			PALog.e(tag,"重试机制：第"+reCount+"次，在"+rerule[reCount-1]+"分钟后进行重试。");
			action = new FetchAction(mContext, RetryTask.this);
			action.getAndroidNotifiction(appInfo.getAppID(),appInfo.getVersion(),appInfo.getDeviceId());
		}
	};

	@Override
	public void response(int state, Object data, int urlId, int connectionId) {
		switch (connectionId) {
			case FetchAction.getAndroidNotifiction:{
					if (state == 0) {
						JSONObject jsonObj = (JSONObject) data;
						List<AppMessage> list = Cron4jUtils.getMessageList(mContext, jsonObj);
						Cron4jUtils.notifyUser(mContext, list, appInfo,jsonObj);
						updateState(list);
						// A later failure starts again from the first delay in rerule.
						reCount = 0;
						stopRetry();
						PALog.e(tag,"重试一次就成功了，恭喜你...");
					} else {
						// 继续重试
						PALog.e(tag,"重试失败，再试...");
						// Cleared before startRetry, which sets it again only when another delay
						// remains.
						isStartRetry = false;
						startRetry();
					}
				}
				break;
		}
	}
	/**
	 * 以第一条消息的发送时间更新消息状态。
	 * 
	 * @param list
	 */
	public void updateState(List<AppMessage> list) {
		if (list != null && list.size() > 0) {
			AppMessage message = list.get(0);
			action.updateAndroidNotifictionState(message.getSendDate());
		}
	}

	public boolean isStartRetry() {
		return isStartRetry;
	}

	public void setStartRetry(boolean isStartRetry) {
		this.isStartRetry = isStartRetry;
	}
}
