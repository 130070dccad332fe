/*
 * Presents male and female buttons. A click reports the choice to a registered listener and saves
 * a sex code to the "gameSex" preferences under key "sex": "M" for male, "S" for female. init, run
 * from each constructor, inflates the layout through the hosting Activity and wires both buttons.
 * Until setGenderSelectionViewListener supplies a listener, clicks do nothing, and no preference
 * is written either.
 */
package com.pingan.pingansong.custview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pingan.pingansong.R;

public class GenderSelectionView extends RelativeLayout {
	/**
	 * Holds the last code written, and stays null until a button is clicked with a listener set.
	 */
	String gameSex;

	public interface GenderSelectionViewListener {
		public void onGenderDidSelect(boolean isMale);
	}

	private GenderSelectionViewListener genderSelectionViewListener = null;
	Button maleBtn = null;
	Button femaleBtn = null;

	public GenderSelectionView(Context context) {
		super(context);
		init(null, 0);
	}

	public GenderSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GenderSelectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void init(AttributeSet attrs, int defStyle) {
		// The context must be an Activity because of this cast.
		RelativeLayout genderSelectionLayout = (RelativeLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.game_gender_selection_layout, null);
		addView(genderSelectionLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// findViewById on this searches the child that was just added.
		this.maleBtn = (Button) this.findViewById(R.id.gender_male_btn);
		this.femaleBtn = (Button) this.findViewById(R.id.gender_female_btn);
		this.maleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This null check gates both the callback and the preference write.
				if (null != genderSelectionViewListener) {
					// The listener runs before the commit, so a listener that reads "sex" at once
					// still sees the previous value.
					genderSelectionViewListener.onGenderDidSelect(true);
					gameSex = "M";
					Log.v("KK", "gameSex>>>>" + gameSex);
					// commit writes synchronously on the UI thread.
					SharedPreferences sharedata = GenderSelectionView.this.getContext().getSharedPreferences("gameSex", Context.MODE_PRIVATE);
					SharedPreferences.Editor sharedataEditor = sharedata.edit();
					sharedataEditor.putString("sex", gameSex);
					sharedataEditor.commit();
					
				}
			}
		});
		this.femaleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != genderSelectionViewListener) {
					genderSelectionViewListener.onGenderDidSelect(false);
					// Female is stored as "S", so code that reads this preference must compare
					// against exactly "M" and "S".
					gameSex = "S";
					Log.v("KK", "gameSex>>>>" + gameSex);
					SharedPreferences sharedata = GenderSelectionView.this.getContext().getSharedPreferences("gameSex", Context.MODE_PRIVATE);
					SharedPreferences.Editor sharedataEditor = sharedata.edit();
					sharedataEditor.putString("sex", gameSex);
					sharedataEditor.commit();
				}
			}
		});
	}

	/**
	 * Passing null turns both buttons back into no-ops.
	 */
	public void setGenderSelectionViewListener(GenderSelectionViewListener aListener) {
		this.genderSelectionViewListener = aListener;
	}
}
