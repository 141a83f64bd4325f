/*
 * Formats a date in the default time zone with a 24-hour clock, HH running from 00 to 23.
 */
package com.torvirix.hzwifi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProcessingTime {
	/**
	 * 日期转为yyyy-MM-dd HH:mm:ss文本
	 */
	public static String YearToDates(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
