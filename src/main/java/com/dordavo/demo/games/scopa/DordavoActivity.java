/*
 * Base activity that installs a process-wide default handler for uncaught exceptions when it is
 * created. On a crash, the handler finishes this screen and opens ErrorHandler, passing the crash
 * text in the "stackTrace" extra.
 */
package com.dordavo.demo.games.scopa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class DordavoActivity extends Activity {

	private String	TAG	= "Scopa";
	Thread.UncaughtExceptionHandler errorHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException( Thread thread, Throwable ex ) {
			ex.printStackTrace();
			Log.always( TAG, "DordavoActivity --> uncaughtException" );
			String message = Utility.buildExceptionMessage( thread, ex, TAG );
			finish();
			Intent intent = new Intent( DordavoActivity.this, ErrorHandler.class );
			Bundle b = new Bundle();
			b.putString( "stackTrace", message );
			intent.putExtras( b );
			startActivity( intent );
		}
	};

	@Override
	public void onCreate( Bundle icicle ) {
		super.onCreate( icicle );
		// Subclasses must call super.onCreate, or the handler is never installed.
		Thread.setDefaultUncaughtExceptionHandler( errorHandler );
	}
}
