package com.pingan.pingansong.util;

import android.content.Context;

import com.pingan.pingansong.AndroidProjectApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class DataUtil {

    /*
      * This method converts device specific pixels to density independent
      * pixels, depending on device density.
      * 
      * @param px A value in px (pixels) unit which we need to convert into dip
      * 
      * @param context Context to get resources and device specific display
      * metrics
      * 
      * @return A float value to represent dip equivalent to px depending on
      * device density
      */
     public static float px2dip(Context context, int px) {
         float scale = context.getResources().getDisplayMetrics().density;
         return px / scale;
     }

     /**
      * This method converts dip unit to equivalent pixels.
      * 
      * @param dip
      *            A value in dip unit. Which we need to convert into pixels
      * @param context
      *            Context to get resources and device specific display metrics
      * @return A float value to represent px equivalent to dip value
      */
     public static float dip2px(Context context, int dip) {
         float scale = context.getResources().getDisplayMetrics().density;
         return dip * scale + 0.5f;
     }

     /**
      * Example: density 1.5 and dip 3 give 5.0 from dip2px, then 5.
      */
     public static int dip2pxInt(Context context, int dip) {
         return (int) dip2px(context, dip);
     }

     /**
      * MODE_PRIVATE replaces any existing file of that name. Text is written in the platform
      * default charset. Returns false on IOException.
      */
     public static boolean saveTextFile(String filename, String text){
    	 boolean output_success = false;
    	 try {
			FileOutputStream outputStream = AndroidProjectApplication.application.openFileOutput(filename,Context.MODE_PRIVATE);
			Writer output = new OutputStreamWriter(outputStream);
			try {
				output.write(text);
			} finally {
				output.close();
			}
			output_success = true;
		 } catch (IOException e) {
			e.printStackTrace();
		 }
    	 return output_success;
     }
     
     /**
      * Only the first line is returned. The result is null when the file is missing, unreadable or
      * empty.
      */
     public static String loadTextFile(String filename){
    	 String text = null;
    	 try {
			FileInputStream inputStream = AndroidProjectApplication.application.openFileInput(filename);
    		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    		text = reader.readLine();
    		reader.close();
		 } catch (IOException e) {
		    e.printStackTrace();
		    text = null;
		 }
    	 return text;
     }
}
