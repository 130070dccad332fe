/*
 * Static helpers for a message-pulling service. They read the app list from a JSON asset or object
 * and keep only the entries whose package is installed, stamping each with its installed version.
 * They also turn a fetched JSON response into messages, post those as notifications in each app's
 * configured style, and build query strings. getLocalConfig feeds readStream output into
 * getCronList. The fetch handlers pass a parsed response through getMessageList and then
 * notifyUser, which calls formatNotification once or once per message. The public static flag
 * isNeedNotice is shared by every caller and gates all of these notifications.
 */
package com.renronia.cron4j;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.pingan.paframe.util.Device;
import com.pingan.paframe.util.log.PALog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cron4jUtils {
	/**
	 * Style values from the config: "single" merges all fetched messages into one notification,
	 * "more" posts one notification per message; any other style posts nothing.
	 */
	private static final String MORE = "more";
	private static final String SINGLE = "single";
	private static String tag = Cron4jUtils.class.getSimpleName();
	private final static String NOTICETITLE = "温馨提示";
	/**
	 * Class name that isCenterServiceWorked looks for among running services.
	 */
	public final static String centerServiceName = "com.renronia.cron4j.BootService";
	/**
	 * Global, mutable switch checked by notifyUser; while false, no notification is posted for any
	 * app.
	 */
	public static boolean isNeedNotice = true;
	private final static String TAG = Cron4jUtils.class.getSimpleName();

	/**
	 * Only null and zero length count as empty, so a string of spaces is treated as a real value.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}


	public static SharedPreferences getSysShare(Context context,
			String mapKey) {
		return context.getSharedPreferences(mapKey, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes synchronously, so the calling thread waits until the value is stored in the
	 * private preferences file named mapKey.
	 */
	public static void saveSysMap(Context context, String mapKey, String key,
								  String value) {
		SharedPreferences sp = context.getSharedPreferences(mapKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor sysEdit = sp.edit();
		sysEdit.putString(key, value);
		sysEdit.commit();
	}
	
	/**
	 * Only the first 100 running services the system reports are checked, and a match is an exact
	 * class-name comparison with centerServiceName.
	 */
	public static boolean isCenterServiceWorked(Context mContext) {
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo item : runningService) {
			if (item.service.getClassName()
					.equals(centerServiceName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * get the package info
	 * 
	 * @param context
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context) {
		// Stays null when the package manager cannot find this app's own package, so callers must
		// handle a null result.
		PackageInfo pkg = null;
		try {
			pkg = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pkg;
	}

	/**
	 * 从输入流中获取数据
	 * 
	 * @param inStream
	 * @return
	 */
	public static String readStream(InputStream inStream) {
		// Reads in 1024-byte chunks until end of stream; a null stream yields an empty string, and
		// a read error returns whatever was read before it. The input stream is closed here, and
		// the bytes are decoded with the platform default charset.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			if (inStream != null) {
				while ((len = inStream.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (outstream != null)
					outstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outstream.toString();
	}
	
	/**
	 * 解析配置文件,并获取APP列表的基本信息
	 * 
	 * @param mContext
	 * @param jsonObj
	 * @return
	 */
	public static List<AppInfo> getCronList(Context mContext, JSONObject jsonObj) {
		// configList holds every parsed entry; list receives only those whose package is
		// installed.
		List<AppInfo> list = new ArrayList<AppInfo>();
		List<AppInfo> configList = new ArrayList<AppInfo>();
		String deviceId = Device.getDeviceId(mContext);
		boolean debug = AppConfigManager.getInstance(mContext).isDebug();
		try {
			if (debug) {
				// In debug mode every entry gets this fixed device id instead of the real one.
				deviceId = "awifi98:4B:4A:94:53:67";
			}
			if (jsonObj != null) {
				// org.json throws JSONException for a missing "array" key rather than returning
				// null; the catch below then returns the still-empty list.
				JSONArray array = jsonObj.getJSONArray("array");
				if (array == null)
					return null;
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					if (obj != null) {
						AppInfo bean = new AppInfo();
						// All four keys are required. A missing one in any entry throws, and
						// because list is only filled after parsing, the whole result is then
						// empty.
						bean.setAppID(obj.getString("appID"));
						bean.setCron(obj.getString("cron"));
						bean.setStyle(obj.getString("style"));
						bean.setPackageName(obj.getString("package"));
						bean.setDeviceId(deviceId);
						configList.add(bean);
					}
				}
			}
			List<PackageInfo> packages = mContext.getPackageManager()
					.getInstalledPackages(0);

			if (configList != null && configList.size() > 0) {
				// Matches each installed package against every config entry. Example: config A and
				// B, installed A and C gives [A], with A's versionName. A null versionName becomes
				// the text "null" through String.valueOf.
				for (PackageInfo packageInfo : packages) {
					for (AppInfo appinfo : configList) {
						if (appinfo.getPackageName().equals(
								packageInfo.packageName)) {
							appinfo.setVersion(String
									.valueOf(packageInfo.versionName));
							list.add(appinfo);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 读取本地配置文件,并获取APP列表的基本信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static List<AppInfo> getLocalConfig(Context mContext) {
		try {
			// Reads the bundled asset pns_config.txt. IO or JSON errors and an empty file all
			// return null; otherwise the filtered list from getCronList is returned.
			InputStream inputStream = mContext.getAssets().open(
					"pns_config.txt");
			String configStr = readStream(inputStream);
			Log.e(tag, "configStr:" + configStr);
			// readStream has already closed this stream; this is a second close.
			inputStream.close();
			if (!isEmpty(configStr)) {
				JSONObject jsonObj = new JSONObject(configStr);
				return getCronList(mContext, jsonObj);
			} else {
				Log.e(tag, "本地文件解析为空！");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<AppMessage> getMessageList(Context mContext,
			JSONObject jsonObj) {
		// A null jsonObj gives an empty list. Because entries are added inside the loop, a missing
		// field returns the messages parsed before the failing entry.
		List<AppMessage> list = new ArrayList<AppMessage>();
		if (jsonObj != null) {
			try {
				JSONArray array = jsonObj.getJSONArray("array");
				if (array == null) {
					return null;
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						if (obj != null) {
							AppMessage bean = new AppMessage();
							bean.setAppId(obj.getString("appID"));
							bean.setDeviceID(obj.getString("deviceID"));
							bean.setMsgBody(obj.getString("msgBody"));
							bean.setMsgId(obj.getString("msgId"));
							bean.setMsgType(obj.getString("msgType"));
							bean.setSendDate(obj.getString("sendDate"));
							bean.setState(obj.getString("state"));
							list.add(bean);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 组装 Query Uri
	 * 
	 * @param params
	 * @return
	 */
	public static String buildQuery(Map<String, String> params) {
		// A null or empty map gives null, while a map whose entries are all skipped gives "".
		// Values are appended as-is, without URL encoding, in the map's iteration order.
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder query = new StringBuilder();
		Set<Map.Entry<String, String>> entries = params.entrySet();
		boolean hasParam = false;
		for (Map.Entry<String, String> entry : entries) {
			String name = entry.getKey();
			String value = entry.getValue();
			// Example: {a=1, b="", c=3} drops b and yields "a=1&c=3", in whatever order the map
			// iterates.
			if (isEmpty(name) || isEmpty(value))
				continue;
			// hasParam places "&" only between kept pairs, never before the first one.
			if (hasParam) {
				query.append("&");
			} else {
				hasParam = true;
			}
			query.append(name).append("=").append(value);
		}
		return query.toString();
	}

	/**
	 * 按APP配置的样式在通知栏显示消息
	 * 
	 * @param mContext
	 * @param list
	 * @param appInfo
	 */
	public static void notifyUser(Context mContext, List<AppMessage> list,
			AppInfo appInfo, JSONObject messgeJson) {
		// Returns without posting when there is no app or no message.
		if (appInfo == null || list == null || list.size() == 0)
			return;
		PALog.e(tag, appInfo.getAppID() + "notify");
		NotificationManager ntfManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (list != null && list.size() > 0) {
			// 合并为一条通知,将第一条信息显示文本，并标记有几条数据
			String style = appInfo.getStyle();// 获取样式
			// Single style posts one notification under id appInfo.hashCode(), showing the first
			// message body plus the count. Example: three messages, first "Hi", show "Hi等3条消息".
			if (SINGLE.equals(style) && isNeedNotice) {
				String message = list.get(0).getMsgBody() + "等" + list.size()
						+ "条消息";
				formatNotification(mContext, ntfManager, list.get(0), appInfo,
						appInfo.hashCode(), message, messgeJson);
			}
			// 循环数据 通知每条信息
			if (MORE.equals(style) && isNeedNotice) {
				for (int i = 0; i < list.size(); i++) {
					formatNotification(mContext, ntfManager, list.get(i),
							appInfo, appInfo.hashCode() + i, null, messgeJson);
				}
			}
		}
	}

	/**
	 * format notification
	 * 
	 * @param ntfManager
	 * @param message
	 */
	public static void formatNotification(Context mContext,
			NotificationManager ntfManager, AppMessage msg, AppInfo appInfo,
			int notificationId, String message, JSONObject messgeJson) {
		// A non-empty message overwrites the body of the caller's AppMessage object itself, not a
		// copy.
		if (!isEmpty(message))
			msg.setMsgBody(message);

		// messgeJson must not be null; it is dereferenced here and again for the intent extra.
		PALog.e(TAG,"notifycation message :"+messgeJson.toString());
		
		// 获取Resources对象
		Resources r = mContext.getResources();
		// Looks up a drawable named "icon" in this app's package; getIdentifier returns 0 when no
		// such resource exists.
		int icon = r.getIdentifier("icon", "drawable", mContext.getPackageName());
		Notification n = new Notification(icon,NOTICETITLE,System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL; // 点击消除
		Intent intent = new Intent(BootReceiver.MSGACTION);
		// Only this app's BootReceiver gets the message.
		intent.setPackage(mContext.getPackageName());
		// The extra carries the whole response JSON, with every message, not only the one shown.
		intent.putExtra("message",messgeJson.toString());
		intent.putExtra("packageName",appInfo.getPackageName());
		// notificationId is both the PendingIntent request code and the notification id. With
		// FLAG_UPDATE_CURRENT, a later post with the same notificationId replaces the earlier extras and
		// notification.
		PendingIntent pendingintent = PendingIntent.getBroadcast(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(mContext, "通知", msg.getMsgBody(),
		pendingintent);
		ntfManager.notify(notificationId, n);
	}

	/**
	 * Checks at most 100 tasks and returns true only when a task's top and base activities both
	 * belong to package key.
	 */
	public static boolean checkAppRun(String key,Context mContext) {

		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(100);

		for (ActivityManager.RunningTaskInfo info : rti) {
			if (info.topActivity.getPackageName().equals(key) && info.baseActivity.getPackageName().equals(key)) {
				return true;
			}
		}
		return false;
    }

	/**
	 * Returns null for an empty key, for a package that is not installed, or when
	 * getLaunchIntentForPackage finds no launcher activity.
	 */
	public static Intent checkPackage(String key,Context mContext) {
		Intent intent = null;
		boolean isExist = false;
		if (!isEmpty(key)) {
			PackageManager pm = mContext.getPackageManager();
			List<PackageInfo> packlist = pm.getInstalledPackages(0);
			if(packlist != null){
				for (PackageInfo p : packlist) {
					String pkname = p.packageName;
					if (key.equals(pkname)) {
						isExist = true;
						break;
					}
				}
			}
			if(isExist){
				intent = pm.getLaunchIntentForPackage(key);
			}
		}
		return intent;
	}

	public static String convert(String mill) {
		// Default pattern for the two-argument overload.
		return convert(mill,"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * mill is epoch milliseconds as text, formatted in the device's default time zone. A
	 * non-numeric value or a bad pattern is caught and yields "". Example: "0" gives the
	 * 1970-01-01 start shifted to local time.
	 */
	public static String convert(String mill,String format) {
		String strs = "";
		try{
			long longMill = Long.parseLong(mill);
			Date date = new Date(longMill);
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			strs = sdf.format(date);
		} catch (Exception e){
			e.printStackTrace();
		}
		return strs;
	}
}
