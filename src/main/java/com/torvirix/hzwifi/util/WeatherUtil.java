/*
 * Helpers for weather display: loading an icon bitmap from assets, parsing Chinese-format date
 * text, computing the weekday of a date and shifting dates by whole days.
 */
package com.torvirix.hzwifi.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WeatherUtil {
	public static Bitmap getWeatherImage(String imgNo,WeatherType type,Context context){
		Bitmap image = null;
		AssetManager am=context.getAssets();
		String imgName = "";
		// Single-character codes are zero-padded, so "1" with WEATHERSMALL opens
		// weatherico/weathersmall/01.png, the folder coming from WeatherType.toString; null is
		// returned if the asset cannot be opened.
		if(imgNo.length()<2){
				imgName = "0"+imgNo+".png";
		}else{
				imgName = imgNo+".png";
		}
		try {
			InputStream is = am.open("weatherico/"+type+"/"+imgName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/*
	 * 中文日期字符串转换成日期类型
	 */
	public static Date str2Date(String datestr){
		// Expects year, month and day each followed by its Chinese unit character; unparseable
		// input is printed and null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = null;
		try {
			date = sdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 根据日期计算星期
	 * 
	 * @param date
	 *            日期
	 * @return 星期值，周日为0，周六为6
	 */

	public static int calculateWeek(Date date) {
		// 创建一个值为指定 Date 对象的日历。
		Calendar cl = Calendar.getInstance();
		cl.setTime(date);
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH) + 1;
		int day = cl.get(Calendar.DAY_OF_MONTH);
		int[] arr = { 0, 3, 3, 6, 1, 4, 6, 2, 5, 0, 3, 5 };// 相对于公历每年1到12月份的系数
		// Sums day - 1, a per-month offset and year + year/4 - year/100 + year/400, where year >>
		// 2 equals year/4 for non-negative years; each year shifts the weekday by one and each
		// leap year by one more, and the mod 7 below maps the sum to a weekday.
		int week = day - 1 + arr[month - 1] + year + (year >> 2)
				- (year / 100) + (year / 400);
		if (month < 3) { // 判断是否是闰年 是为闰年 week-1,不是week不变。闰年能被4整除但不能被100整除也能被400整除。
			if (((year & 3) == 0 && year % 100 != 0 || year % 400 == 0)
					&& year != 0)
				week--;
		}
		return week % 7;// 本公式系统周日为0,周六为6
	}
	
	/*
	 * 返回当前天之后的第几天的日期
	 */
	public static Date days(Date date,int nextday){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, nextday);
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so the result is
		// midnight of the shifted day in the default time zone; nextday may be negative.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String  datestr = sdf.format(cal.getTime());
		Date d=null;
		try {
			d = sdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	public static enum WeatherType{
		WEATHERINDEX("weatherindex"),WEATHERBIG("weatherbig"),WEATHERSMALL("weathersmall");
		private String type;
		private WeatherType(String type){
			this.type = type;
		}
		
		/**
		 * Returns the asset folder name, which getWeatherImage places in the icon path.
		 */
		public String toString(){
			return type;
		}
	}
}
