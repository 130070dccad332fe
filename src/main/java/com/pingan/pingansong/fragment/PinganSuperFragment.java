/*
 * Base fragment giving subclasses a root layout reference, one loading dialog and one full-screen
 * popup at a time, and a default key handler. Views are released on view destruction, and on
 * destroy the dialog is closed and the fragment removes itself from its activity.
 */
package com.pingan.pingansong.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pingan.pingansong.R;
import com.pingan.pingansong.util.PingAnUtil;

public class PinganSuperFragment extends Fragment {

	/**
	 * Set by subclasses; used as the popup anchor when no parent is given, and its children are
	 * removed in onDestroyView.
	 */
	protected RelativeLayout relativeLayout;
	private ProgressDialog mLoadingDialog;
	private PopupWindow mPopupWindow;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (relativeLayout != null) {
			relativeLayout.removeAllViews();
			relativeLayout = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		relativeLayout = null;
		// A dialog still showing would keep the destroyed activity's window.
		stopLoadingDialog();
		
		 try {
			 Fragment current = this;
			 // The self-removal runs after super.onDestroy; any exception, such as a detached
			 // activity giving null, is swallowed.
			 getActivity().getSupportFragmentManager().beginTransaction().remove(current).commit();
		 } 
		 catch (Exception ex) {
			 
		 }
	}
	
	protected void startLoadingDialog(boolean cancelable) {
		// Nothing happens when detached or when a dialog is already held, so repeated calls never
		// stack dialogs.
		if(getActivity() != null && mLoadingDialog == null){
			mLoadingDialog = new ProgressDialog(getActivity());
			mLoadingDialog.setMessage(getString(R.string.loading));
			mLoadingDialog.setCancelable(cancelable);
			mLoadingDialog.show();
		}
	}
	
	protected void stopLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	
	public PopupWindow showPopupWindow(View popupOptions) {
		
		return showPopupWindow(popupOptions,null);
	}
	
	/**
	 * An open popup is replaced first. The popup fills the screen and closes when its content is
	 * tapped. With no parent it sits at the bottom of the root layout; with a parent it uses a y
	 * offset of -300.
	 */
	public PopupWindow showPopupWindow(View popupOptions, View parent) {
		
		if (mPopupWindow != null) {
			removePopupWindow();
		}
		
		popupOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
		});
		
		int screenHeight = PingAnUtil.getScreenHeight(getActivity());
		int screenWidth = PingAnUtil.getScreenWidth(getActivity());
		mPopupWindow = new PopupWindow(popupOptions, screenWidth, screenHeight);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		if(parent == null){
			mPopupWindow.showAtLocation(relativeLayout, Gravity.BOTTOM, 0, 0);
		}else{
			mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, -300);
		}
		
		return mPopupWindow;
	}
	
	
	public void removePopupWindow() {
		
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	
	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}
	
	
	/**
	 * Returns false, meaning not consumed, unless a subclass overrides it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean processed = false;
		
		return processed;
	}
	
}
