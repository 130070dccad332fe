package com.pingan.pingansong.util;

public class StringUtil {

	/**
	 * This method is used for checking whether string is empty
	 * @param string
	 * 			String object.
	 * @return boolean
	 * 			Return true if String object is null or empty.
	 */
    public static boolean isStringEmpty(String string) {
        // Whitespace-only strings count as empty, e.g. "  " returns true.
        return (string == null) || (string.trim().length() <= 0);
    }
    
}
