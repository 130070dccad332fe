package com.pingan.pingansong.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.GeneralServiceFactory;

public class PingAnUtil {

	/**
	 * The account data lives in the "userAccount" preferences, beside the name, email and phone
	 * that the account details page reads.
	 */
	private static final String USER_ACCOUNT_PREFERENCE = "userAccount";
	private static final String USER_ID_KEY = "userId";

	/**
	 * Asks whether to leave the app. Quite finishes the activity, which is the app's only one at
	 * that point; cancel just closes the dialog.
	 */
	public static void dialog(final Activity activity) {
		GeneralServiceFactory.getAlertDialogService().makeNativeDialog(activity, null, "确定要退出吗？",
				activity.getString(R.string.Quite), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}, activity.getString(R.string.cancel), null, true, true);
	}

	/**
	 * The user id stored by account creation, or null while no account has been created.
	 */
	public static String getUserId(Context context) {
		return context.getSharedPreferences(USER_ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).getString(USER_ID_KEY, null);
	}

	public static void setUserId(Context context, String userId) {
		context.getSharedPreferences(USER_ACCOUNT_PREFERENCE, Context.MODE_PRIVATE).edit().putString(USER_ID_KEY, userId).commit();
	}

	public static void showDialog(Activity activity, String message) {
		GeneralServiceFactory.getAlertDialogService().makeNativeDialog(activity, null, message,
				activity.getString(R.string.ok_btn), null, null, null, true, true);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static float dip2px(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density + 0.5f;
	}
}
