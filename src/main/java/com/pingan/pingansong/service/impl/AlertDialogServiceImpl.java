/*
 * Builds and shows a native alert dialog on the given activity in one call, so callers set the
 * title, message, up to two buttons and both ways of cancelling without touching
 * AlertDialog.Builder.
 */
package com.pingan.pingansong.service.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pingan.pingansong.service.AlertDialogService;

/**
 * A null button text leaves that button out. A button with a null listener only closes the
 * dialog.
 */
public class AlertDialogServiceImpl implements AlertDialogService {

	@Override
	public void makeNativeDialog(Activity context, String title, String message, String positiveText,
			DialogInterface.OnClickListener positiveBtnListner, String negativeText,
			DialogInterface.OnClickListener negativeBtnListner, boolean isCancelable,
			boolean isCanceledOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveBtnListner);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeBtnListner);
		}
		builder.setCancelable(isCancelable);
		AlertDialog dialog = builder.create();
		// Canceled-on-touch-outside is set on the built dialog rather than the builder, so it has
		// to come after create() and before show().
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		dialog.show();
	}
}
