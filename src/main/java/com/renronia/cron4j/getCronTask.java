/*
 * Fetches the scheduled-task configuration when constructed. When the reply reaches response, it
 * takes the task list from local config or from the server JSON. Each AppInfo in a non-empty list
 * gets its own thread running FetchMsgTask, but only while the given Scheduler exists and has not
 * yet started.
 */
package com.renronia.cron4j;

import android.content.Context;
import android.util.Log;

import com.pingan.paframe.util.http.HttpDataHandler;
import com.pingan.paframe.util.log.PALog;

import it.sauronsoftware.cron4j.Scheduler;

import java.util.List;

import org.json.JSONObject;

/**
 * 启动定时任务
 */
public class getCronTask implements HttpDataHandler {

	static final String TAG = getCronTask.class.getSimpleName();
	/**
	 * 定时任务列表
	 */
	private List<AppInfo> cronList;

	/**
	 * Context对象
	 */
	private Context mContext;



	/**
	 * cron4j 的并发定时任务Scheduler
	 */
	private Scheduler mScheduler;

	private FetchAction action;

	/**
	 * 从网络获取定时任务，获取定时执行的任务列表，获取得到的List 中，每个元素表示一个任务
	 * 
	 * @param cxt
	 * @param scheduler
	 */
	public getCronTask(Context cxt, Scheduler scheduler) {
		this.mScheduler = scheduler;
		this.mContext = cxt;
		// 从服务器获取定时任务配置，结果在response中处理
		action = new FetchAction(mContext, this);
		// The result is handled in response, which reads mContext and mScheduler, so both are set
		// before the request is sent.
		action.getAndroidNotifictionParams();
	}

	@Override
	public void response(int errorNo, Object response, int actionId, int taskId) {
		AppConfigManager appConfigManager = AppConfigManager.getInstance(mContext);

		// 调试模式，从本地配置文件获取
		if (appConfigManager.isDebug()) {
			Log.i(TAG, "debug mode getCronj from local:");
			cronList = Cron4jUtils.getLocalConfig(mContext);
		// 非调试模式，从网络获取
		} else {
			// A non-zero errorNo falls back to local config. An errorNo of 0 with a null response
			// leaves cronList unchanged, which is null on the first call, so the check below
			// returns.
			if (errorNo == 0) {
				Log.i(TAG, "getCronj from net:");
				if (response != null) {
					Log.i(TAG, "on receive:" + response);
					JSONObject jsonObj = (JSONObject) response;
					cronList = Cron4jUtils.getCronList(mContext, jsonObj);
				}
			} else {
				Log.i(TAG, "getCronj from local:");
				cronList = Cron4jUtils.getLocalConfig(mContext);
			}
		}
		if(cronList == null || cronList.size() == 0){
			Log.i(TAG, "cronList is nulll");
			return;
		}
		Log.i(TAG, "task list:" + cronList);
		// A null or already-started scheduler skips thread creation entirely.
		if (mScheduler != null && !mScheduler.isStarted()) {

			for (AppInfo bean : cronList) {
				System.out.println("AppInfo cron : " + bean.getCron());
				System.out.println("AppInfo AppId:" + bean.getAppID());
				System.out.println("AppInfo DeviceId:" + bean.getDeviceId());
				System.out.println("AppInfo PackageName:" + bean.getPackageName());
				Thread thread = new Thread(new FetchMsgTask(bean, mContext));
				thread.start();
				
			}
			PALog.e(TAG, "开启任务");
		}
	}

}
