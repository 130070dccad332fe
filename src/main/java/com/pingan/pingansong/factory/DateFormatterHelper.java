/*
 * Cuts a "yyyy-MM-dd HH:mm" timestamp string down to its "yyyy-MM-dd" date part. A null input
 * comes back as null, and text the first pattern cannot parse is returned unchanged after its
 * stack trace is printed.
 */
package com.pingan.pingansong.factory;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFormatterHelper {
	public static String
	pinganDateFormat(String dateString){
		if(dateString != null){
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date aDate = df.parse(dateString);
				if(aDate != null){
					df = new SimpleDateFormat("yyyy-MM-dd");
					String resetDateString = df.format(aDate);
					if(resetDateString != null){
						dateString = resetDateString;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dateString;
	}
}
