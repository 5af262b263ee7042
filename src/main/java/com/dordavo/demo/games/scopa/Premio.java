/*
 * A full-screen activity that shows the award image whose resource id arrives in the launching
 * intent's extras. Touching the image plays a click on press and closes the screen on release; the
 * Back key is ignored. Music settings are read once at creation, and a flag set before finishing
 * keeps onPause from pausing music when the screen is left by a tap.
 */
package com.dordavo.demo.games.scopa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class Premio extends DordavoActivity {
	private static final String TAG = "Scopa";
	int aboutToExit = 0;
	/**
	 * Set just before finish() on a tap so that onPause leaves the music running. onResume sets it
	 * back to false.
	 */
	boolean continueMusic;
	/**
	 * This field and isMusicEnabled stay false unless the master sound preference is on.
	 */
	boolean isEffectsEnabled; 
	boolean isMusicEnabled;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		Bundle extras = getIntent().getExtras();
		// Extras must be present for this call to work. If the key is missing, getInt returns 0.
		int resId = extras.getInt("PREMIO_RES_ID");
		
		// Passing false means the XML defaults are written only if they have not been applied
		// before, so the values the user has saved are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences_scopa, false);		
		final SharedPreferences sharedPref= PreferenceManager.getDefaultSharedPreferences(this);
		boolean soundEnabled  = sharedPref.getBoolean(PreferencesXml.KEY_PREF_ENABLE_SOUND, false);
		if(soundEnabled){
			isMusicEnabled = sharedPref.getBoolean(PreferencesXml.KEY_PREF_ENABLE_MUSIC, false);
			isEffectsEnabled = sharedPref.getBoolean(PreferencesXml.KEY_PREF_ENABLE_EFFECTS, false);		
								
		}
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.premio);
		ImageView image = (ImageView)findViewById(R.id.premio_alone);
		if(image != null){
			image.setImageResource(resId);
			image.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only DOWN and UP are consumed. Any other action returns false and is passed
					// on.
					boolean retVal = false;
					// Consume both DOWN and UP events
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						retVal = true;
						// Play click sound
						if(isEffectsEnabled)
							SoundManager.playSound(Premio.this, SoundManager.CLICK_BUTTON);
						
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						retVal = true;
						continueMusic = true;
						finish();
					} 
					return retVal;
				}
			});
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is swallowed; repeated key events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back key is ignored on this screen
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {		
		Log.v(TAG, "onPause");
		// Pauses music unless the screen is closing because of a tap.
		if(isMusicEnabled && !continueMusic)
			MusicManager.pause();		
		super.onPause();
	}

	@Override
	protected void onResume() {		
		Log.v(TAG, "onResume");
		if(isMusicEnabled){
			// Starts music each time the screen resumes with music enabled, and clears the flag so
			// a later pause from anything but a tap will pause it.
			MusicManager.start(this, 0);				
			continueMusic = false;
		}
		super.onResume();
	}
	
}
