/*
 * Discards every log message: log ignores its arguments and always returns 0.
 */
package com.syteza.cloud.util;

public class LogHelper {

	private static int debugLevel = 1;

	public static int log(String tag, String str) {
		return 0;
	}

}
