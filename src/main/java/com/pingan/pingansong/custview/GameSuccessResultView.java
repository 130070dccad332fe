/*
 * Shows the game-success result as one of two stacked panels: a coupon panel carrying an
 * expiration-date line, or a no-coupon panel. Every constructor runs init, which inflates the
 * layout through the hosting Activity, caches both panels and the date label, and sizes each
 * banner image to the device width. Callers then call showResultWithExpirationDate, and whether
 * its argument is null picks the panel.
 */
package com.pingan.pingansong.custview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.util.DeviceUtil;

public class GameSuccessResultView extends RelativeLayout {
	private RelativeLayout gameSuccessGetCouponLayout = null;
	private RelativeLayout gameSuccessNoCouponLayout = null;
	private TextView dateTv;

	public GameSuccessResultView(Context context) {
		super(context);
		init(null, 0);
	}

	public GameSuccessResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GameSuccessResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void init(AttributeSet attrs, int defStyle) {
		// The context is cast to Activity, so this view can only be built inside an Activity. The
		// layout is inflated without a parent and then added with MATCH_PARENT params.
		RelativeLayout gameResultSuccessLayout = (RelativeLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.game_result_success_layout, null);
		addView(gameResultSuccessLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gameSuccessGetCouponLayout = (RelativeLayout) gameResultSuccessLayout.findViewById(R.id.game_success_coupon_layout);
		gameSuccessNoCouponLayout = (RelativeLayout) gameResultSuccessLayout.findViewById(R.id.game_success_no_coupon_layout);
		// The date label is looked up inside the coupon panel, so it is only seen when that panel
		// is visible.
		dateTv = (TextView) gameSuccessGetCouponLayout.findViewById(R.id.game_result_text_view);

		// Only the image bounds are read, to size the views to the device width
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), R.drawable.home_pass_1, options);
		double imageWidth = options.outWidth;
		double imageHeight = options.outHeight;

		ImageView homePass1 = (ImageView) gameSuccessGetCouponLayout.findViewById(R.id.home_pass_1);
		homePass1.setScaleType(ImageView.ScaleType.FIT_START);
		ViewGroup.LayoutParams para = homePass1.getLayoutParams();
		// Scales the image height to keep its aspect ratio at full device width. For example, a
		// 640x320 image on a 1080-wide device gives scale 1.6875 and a height of 540.
		double scale = ((float) DeviceUtil.getDeviceWidth(getContext())) / imageWidth;
		// The params object is changed in place before the first layout pass, and FIT_START pins
		// the image to the top-left of that box.
		para.height = (int) (imageHeight * scale);

		// The same options object is reused with inJustDecodeBounds still true, so outWidth and
		// outHeight are overwritten with the second image's size.
		BitmapFactory.decodeResource(this.getResources(), R.drawable.home_pass_2, options);
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;
		ImageView homePass2 = (ImageView) gameSuccessNoCouponLayout.findViewById(R.id.home_pass_2);
		homePass2.setScaleType(ImageView.ScaleType.FIT_START);
		para = homePass2.getLayoutParams();
		scale = ((float) DeviceUtil.getDeviceWidth(getContext())) / imageWidth;
		para.height = (int) (imageHeight * scale);
	}

	public void showResultWithExpirationDate(String expirationDate) {
		// A non-null date shows the coupon panel. INVISIBLE rather than GONE keeps the hidden
		// panel's space in the layout.
		if (null != expirationDate) {
			this.gameSuccessGetCouponLayout.setVisibility(View.VISIBLE);
			this.gameSuccessNoCouponLayout.setVisibility(View.INVISIBLE);
			// The shown text is the string resource prefix followed directly by the given date,
			// with no separator added.
			expirationDate = this.getResources().getString(R.string.game_get_coupon_expire_date) + expirationDate;
			dateTv.setText(expirationDate);
		} else {
			this.gameSuccessGetCouponLayout.setVisibility(View.INVISIBLE);
			this.gameSuccessNoCouponLayout.setVisibility(View.VISIBLE);
		}
	}
}
