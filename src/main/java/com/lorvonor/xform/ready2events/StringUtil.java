/*
 * Maps null to an empty string and returns any other input unchanged.
 */
package com.lorvonor.xform.ready2events;

public class StringUtil {

	public static String getEmptyString(final String inputString) {

		if (inputString == null) {
			return "";
		}

		return inputString;
	}

}
