/*
 * Opens the shared "hzddt" FinalDb database; setContext must be called before getDbInstance.
 */
package com.torvirix.hzwifi.util;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class DbHelp {

	private static Context cxt;
	private static FinalDb db;
	public static void setContext(Context context) {
		cxt = context;
	}

	public static FinalDb getDbInstance() {

		// Goes through FinalDb.create on every call, using the context stored by setContext.
		return FinalDb.create(cxt,"hzddt");

	}

}
