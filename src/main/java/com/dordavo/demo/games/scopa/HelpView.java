/*
 * Shows the help body string inside a scroll view under the help title, so help text longer than
 * the screen can be scrolled.
 */
package com.dordavo.demo.games.scopa;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class HelpView extends DordavoActivity {

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( R.string.help_dialog_title );
		TextView text = new TextView( this );
		text.setText( R.string.help_dialog_body );
		ScrollView scroll = new ScrollView( this );
		scroll.addView( text );
		setContentView( scroll );
	}
}
