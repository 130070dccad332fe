/*
 * Pulls messages for one configured app. It runs either as a cron4j Task, with one fetch per
 * scheduled execute call, or as a Runnable loop that fetches and then sleeps the app's cron value
 * in minutes. Each fetch makes a new FetchAction with this object as its handler. On state 0 the
 * response is parsed, shown as notifications, and acknowledged using the first message's sendDate.
 * Any other state hands the app to the shared RetryTask.
 */
package com.renronia.cron4j;

import android.content.Context;

import com.pingan.paframe.util.http.HttpDataHandler;
import com.pingan.paframe.util.log.PALog;

import it.sauronsoftware.cron4j.Task;
import it.sauronsoftware.cron4j.TaskExecutionContext;

import java.util.List;

import org.json.JSONObject;

public class FetchMsgTask extends Task implements HttpDataHandler, Runnable {

	private static String tag = FetchMsgTask.class.getSimpleName();

	private Context mContext = null;
	private AppInfo appInfo;
	private FetchAction action;
	/**
	 * Milliseconds per minute; multiplied by the cron value in run().
	 */
	private int settingTime = 60000;// 间隔单位 1分钟
	
	public FetchMsgTask(AppInfo appinfo, Context context) {
		appInfo = appinfo;
		this.mContext = context;
	}

	@Override
	public boolean canBePaused() {
		return true;
	}

	@Override
	public boolean canBeStopped() {
		return true;
	}

	@Override
	public void execute(TaskExecutionContext executContext) throws RuntimeException {
		PALog.e(tag,"拉取该APP消息： "+appInfo.getPackageName()+"  date ："+Cron4jUtils.convert(String.valueOf(System.currentTimeMillis())));
		// The latest action is kept in the field so updateState can send its acknowledgement
		// through it.
		action = new FetchAction(mContext,this);
		action.getAndroidNotifiction(appInfo.getAppID(),appInfo.getVersion(),appInfo.getDeviceId());
	}

	@Override
	public boolean supportsCompletenessTracking() {
		return false;
	}

	@Override
	public boolean supportsStatusTracking() {
		return true;
	}

	@Override
	public void response(int state, Object data, int urlId, int connectionId) {
		switch (connectionId) {
			case FetchAction.getAndroidNotifiction:{
					PALog.e(tag,"getAndroidNotifiction....:"+state);
					// State is 0 only when the server returned retCode "000"; every other state,
					// including transport failures, triggers the retry path.
					if (state == 0) {
						JSONObject jsonObj = (JSONObject) data;
						List<AppMessage> list = Cron4jUtils.getMessageList(mContext, jsonObj);
						PALog.e(tag,"getMsg:"+jsonObj);
						Cron4jUtils.notifyUser(mContext, list, appInfo,jsonObj);
						updateState(list);
					} else {
						//失败 重试
						RetryTask retryTask = RetryTask.getInstance(mContext, appInfo);
						retryTask.startRetry();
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
			// Only the first message's sendDate is reported, once per fetched batch.
			action.updateAndroidNotifictionState(message.getSendDate());
		}
	}
	
	@Override
	public void run() {
		while(true){
			try {
				PALog.e(tag,"拉取该APP消息： "+appInfo.getPackageName()+"  date ："+Cron4jUtils.convert(String.valueOf(System.currentTimeMillis())) + "settingTime:"+appInfo.getCron());
				action = new FetchAction(mContext,this);
				action.getAndroidNotifiction(appInfo.getAppID(),appInfo.getVersion(),appInfo.getDeviceId());
				// cron is read as whole minutes: "5" gives 5 × 60000 = 300000 ms of sleep. A
				// non-integer value throws NumberFormatException, which this catch does not
				// handle.
				int min = Integer.parseInt(appInfo.getCron());
				Thread.sleep(min * settingTime);//60秒乘以配置的间隔参数
			} catch (InterruptedException e) {
				// An interrupt is only printed and the loop continues; the loop has no exit
				// condition.
				e.printStackTrace();
			}
		}
	}
}
