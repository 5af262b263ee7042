/*
 * Gates android.util.Log verbose and error output behind two static flags; both are false, so no
 * method writes anything.
 */
package com.dordavo.demo.games.scopa;

public class Log {
	private final static boolean log = false;
	private final static boolean alwayslog = false;
	
	public static void v(String TAG,String str) {
		if(log || alwayslog)
			android.util.Log.v(TAG, str);
	}
	
	public static void e(String TAG,String str, Throwable e) {
		if(log || alwayslog)
			android.util.Log.e(TAG, str, e);
	}
	
	/**
	 * Checks only alwayslog, ignoring log.
	 */
	public static void always(String TAG,String str) {
		if(alwayslog)
			android.util.Log.v(TAG, str);
	}
	

}
