/*
 * Builds a text report of a throwable (a header, its message, every stack frame, then its direct
 * cause's frames), logs it through Log.always and returns the same string.
 */
package com.dordavo.demo.games.scopa;

public class Utility {

	public static String buildExceptionMessage(Thread thread, Throwable ex, String TAG){
		Log.always(TAG, "EXCEPTION HANDLED BY MY HANDLER");
		StringBuffer stackTrace;			
		String message 	= ex.getMessage();
		String ret = System.getProperty("line.separator");
		stackTrace 		= new StringBuffer();
		stackTrace.append("Scopa");
		stackTrace.append(ret);
		stackTrace.append("STACK TRACE");
		stackTrace.append(ret);
		// A null message appends as the text null.
		stackTrace.append(message);
		stackTrace.append(ret);
		StackTraceElement[] stacks		= ex.getStackTrace();
		for (StackTraceElement stackTraceElement : stacks) {
			stackTrace.append(stackTraceElement);
			stackTrace.append(ret);
		}
		stackTrace.append("CAUSED BY");
		stackTrace.append(ret);
		// Only the direct cause's frames are listed; with no cause the report ends at the CAUSED
		// BY heading.
		Throwable cause					= ex.getCause();
		if (cause != null) {
			StackTraceElement[] causes 		= cause.getStackTrace();
			for (StackTraceElement stackTraceElement : causes) {
				stackTrace.append(stackTraceElement);
				stackTrace.append(ret);
			}
		}
		Log.always(TAG, stackTrace.toString());
		return stackTrace.toString();
		
	}
	
}
