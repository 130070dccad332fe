package com.pingan.pingansong.service;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The context must be an Activity rather than a plain Context, since Android dialogs need an
 * Activity window to attach to.
 */
public interface AlertDialogService {

	/**
	 * To make a native alert dialog
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param positiveBtnListner
	 * @param negativeText
	 * @param negativeBtnListner
	 * @param isCancelable
	 * @param isCanceledOnTouchOutside
	 */
	public void makeNativeDialog(
			Activity context,
			String title, 
			String message, 
			String positiveText,
			DialogInterface.OnClickListener positiveBtnListner,
			String negativeText,
			DialogInterface.OnClickListener negativeBtnListner,
			boolean isCancelable,
			boolean isCanceledOnTouchOutside);
}
