/*
 * Exposes the app's JPUSH_MESSAGE permission name as a string constant inside a nested permission
 * class.
 */
package com.torvirix.hzwifi;

public final class Manifest { 
	public static final class permission { 
		public static final String JPUSH_MESSAGE="com.torvirix.hzwifi.permission.JPUSH_MESSAGE";
	} 
}
