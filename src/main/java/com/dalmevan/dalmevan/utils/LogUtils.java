/*
 * Logging helpers whose five methods ignore their arguments and do nothing, so calls to them
 * produce no log output.
 */
package com.dalmevan.dalmevan.utils;

public class LogUtils {

	public static void v(String s1, String s2) {
	}

	public static void d(String s1, String s2) {
	}

	public static void i(String s1, String s2) {
	}

	public static void w(String s1, String s2) {
	}

	public static void e(String s1, String s2) {
	}

}
