/*
 * Loads typefaces from the app's assets and caches them in a static map keyed by font name, so
 * each font file is read at most once per process.
 */
package com.pingan.pingansong.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TextViewUtil {
	
	public enum FONT_TYPE{
		HELVETICA_CONDENSED
	}
	
	public enum HELVETICA_CONDENSED_TYPE{
		BOLD,LIGHT
	}
	
	private static HashMap<String, Typeface> fontMap = new HashMap<String, Typeface>();
	
	public static Typeface changeFont(Context context, FONT_TYPE type, HELVETICA_CONDENSED_TYPE helveticaCondensedType){
		String fontName = null;
		switch (type) {
			case HELVETICA_CONDENSED:
				fontName = "Helvetica Condensed";
				break;
		default:
			fontName = "XXXXXXX";
			break;
		}
		// The name joins the family and a weight suffix: HELVETICA_CONDENSED with BOLD gives
		// "Helvetica Condensed_bold", loaded from "Helvetica Condensed_bold.ttf". A null weight
		// keeps the bare family name.
		if (helveticaCondensedType != null) {
			switch (helveticaCondensedType) {
			case BOLD:
				fontName += "_bold";
				break;
			case LIGHT:
				fontName += "_light";
				break;
			}
		}
		Typeface typeface = fontMap.get(fontName);
		if (typeface == null) {
			String postfix = ".ttf";
			typeface = Typeface.createFromAsset(context.getAssets(), fontName + postfix);
			fontMap.put(fontName, typeface);
		}
		return typeface;
	}
}
