/*
 * Routes three broadcast actions by comparing the intent's action. Boot completed starts
 * BootService if Cron4jUtils reports it is not running. MSGACTION stores the "message" extra in a
 * static field, opens the package named in the intent, and notifies the static listener.
 * MESSAGE_LISTENER_ACTION re-delivers the last stored message to that listener. Because message
 * and listener are static, a listener must be set through setOnMessageListener before a broadcast
 * arrives, and the listener action only repeats what an earlier message broadcast stored.
 */
package com.renronia.cron4j;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pingan.paframe.util.log.PALog;

/**
 * 开机启动服务
 * 
 * 
 */
public class BootReceiver extends BroadcastReceiver {
	private static String tag = BootReceiver.class.getSimpleName();
	/**
	 * Static so that every instance of this receiver reaches the same listener.
	 */
	private static OnMessageListener onMessageListener;
	public static final String ACTION = Intent.ACTION_BOOT_COMPLETED;
	public static final String MSGACTION = "com.renronia.action.MassageReceiver";
	public static final String MESSAGE_LISTENER_ACTION = "com.renronia.action.LISTENER";
	/**
	 * Starts empty, so a listener broadcast before any message broadcast notifies nobody.
	 */
	public static String message = "";

	/**
	 * 开机启动com.renronia.cron4j.BootService
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction())) {
			// 如果服务未启动，则启动服务
			if (!Cron4jUtils.isCenterServiceWorked(context)) {
				PALog.e(tag, "-------开机服务已经启动----------");
				Intent myIntent = new Intent();
				myIntent.setAction("com.renronia.cron4j.BootService");
				// Setting the package makes the service intent explicit to this app.
				myIntent.setPackage(context.getPackageName());
				context.startService(myIntent);
			}
		}

		// 时时订阅消息侦听器
		if (MSGACTION.equals(intent.getAction())) {
			PALog.e(tag, "-------sendMessage----------");
			sendMessage(context, intent);
		}

		if (MESSAGE_LISTENER_ACTION.equals(intent.getAction())) {
			// 实时订阅消息功能
			PALog.e(tag, "-------messageLisener----------");
			messageLisener(context, intent);
		}

	}

	/**
	 * 接收信息
	 * 
	 * @param context
	 * @param intent
	 */
	public void messageLisener(Context context, Intent intent) {
		if (intent != null) {
			// Unlike sendMessage, this path skips the callback when the stored message is empty.
			if (onMessageListener != null && !Cron4jUtils.isEmpty(message)) {
				onMessageListener.OnMessage(message);
			}
		}
	}

	/**
	 * 发送信息
	 * 
	 * @param context
	 * @param intent
	 */
	public void sendMessage(Context context, Intent intent) {
		if (intent != null) {
			// Overwritten on every message broadcast, even when the extra is absent.
			message = intent.getStringExtra("message");
			String packageName = intent.getStringExtra("packageName");
			Intent startIntent = null;
			Log.e(tag, "packageName:" + packageName);
			// If the package is already running, an intent for the PAMainActivity action is built;
			// otherwise Cron4jUtils.checkPackage supplies the intent, which is switched to MAIN
			// with the LAUNCHER category.
			if (Cron4jUtils.checkAppRun(packageName, context)) {
				// 后台运行
				startIntent = new Intent();
				if (startIntent != null && !Cron4jUtils.isEmpty(message)) {
					// NEW_TASK is required because the activity is started from a receiver
					// context, not from an Activity.
					startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startIntent
							.setAction("com.paic.renronia.activity.PAMainActivity");
					startIntent.addCategory(Intent.CATEGORY_DEFAULT);
					startIntent.putExtra("message", message); // 消息内容
					startIntent.putExtra("packageName", packageName); // 包名
				}
			} else {
				// 没有运行
				startIntent = Cron4jUtils.checkPackage(packageName, context);
				if (startIntent != null && !Cron4jUtils.isEmpty(message)) {
					startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startIntent.setAction(Intent.ACTION_MAIN);
					startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					startIntent.putExtra("message", message);
					startIntent.putExtra("packageName", packageName);
				}
			}
			PALog.e(tag, "sendMessage :" + message);
			// Nothing is launched unless an intent exists and the message is non-empty.
			if (startIntent != null && !Cron4jUtils.isEmpty(message)) {
				context.startActivity(startIntent);
			}

			// 回调
			if (onMessageListener != null) {
				onMessageListener.OnMessage(message);
			}
		}
	}

	/**
	 * 消息侦听
	 * 
	 * @return
	 */
	public OnMessageListener getOnMessageListener() {
		// An instance method returning the static listener, so it sees whatever
		// setOnMessageListener stored last.
		return onMessageListener;
	}

	public static void setOnMessageListener(
			OnMessageListener onMessageListener) {
		BootReceiver.onMessageListener = onMessageListener;
	}

	public static interface OnMessageListener {
		/**
		 * 消息回调
		 * 
		 * @param message
		 */
		void OnMessage(String message);
	}
}
