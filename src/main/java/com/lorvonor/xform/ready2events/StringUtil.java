package com.lorvonor.xform.ready2events;

public class StringUtil {

	public static String getEmptyString(final String inputString) {

		String str = "";
		
		if (inputString == null) {
			return str;
		}

		return inputString;
	}

}
