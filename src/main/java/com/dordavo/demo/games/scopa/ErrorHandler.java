/*
 * Screen shown after a crash. It reads the crash text from the "stackTrace" extra and shows the
 * error layout. Its send button opens a chooser for an email intent carrying that text, then
 * closes the screen.
 */
package com.dordavo.demo.games.scopa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class ErrorHandler extends Activity {

	private final static String	TAG						= "ErrorHandler";
	public static String		stackTrace;
	int							aboutToExit				= 0;
	boolean						isMusicEnabled;
	boolean						isEffectsEnabled;
	boolean						continueMusic;

	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		Bundle extras = getIntent().getExtras();
		// The text is kept in a static field so that the click listener below can read it later.
		stackTrace = extras.getString( "stackTrace" );

		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.error_handler );

		Button sendCrash = (Button) findViewById( R.id.sendCrash );
		sendCrash.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Log.always( TAG, "SENDING LOG TO SUPPORT:" + stackTrace );
				Intent i = new Intent( Intent.ACTION_SEND );
				i.setType( "message/rfc822" );
				i.putExtra( Intent.EXTRA_EMAIL, new String[] { "support@mail.example" } );
				i.putExtra( Intent.EXTRA_SUBJECT, "Scopa crash report" );
				i.putExtra( Intent.EXTRA_TEXT, stackTrace );
				startActivity( Intent.createChooser( i, "Select email application." ) );
				// Closes this screen as soon as the chooser has been started.
				byebye();
			}
		} );
	}

	public void byebye() {
		finish();
	}
}
