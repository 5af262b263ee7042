/*
 * A settings screen built from the preferences_scopa XML resource. Both player-name edit fields
 * get a change listener that checks the typed text against a fixed character set; bad text brings
 * up an alert and the value is refused. While the screen is resumed, the activity is registered
 * for shared-preference change callbacks and keeps a self-reposting one-second runnable going.
 * onPause undoes both.
 */
package com.dordavo.demo.games.scopa;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreferencesXml extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "PreferencesFromXml";

	// Option names
	public static final String KEY_PREF_MY_LANGUAGE = "language_list_preference";
	/**
	 * These key strings must match the keys declared in the preferences XML, and other screens
	 * read stored values under them; Premio does this for the sound keys.
	 */
	public static final String KEY_PREF_CARD = "card_list_preference";
	public static final String KEY_PREF_GAME_POINT = "game_limit_list_preference";
	public static final String KEY_PREF_SOUND = "sound_preference";
	public static final String KEY_PREF_CPU_LEVEL = "cpu_level_preference";
	public static final String KEY_PREF_NAME_PLAYER = "editNameTextPref";
	public static final String KEY_PREF_NAME_AND = "editAndNameTextPref";
	public static final String KEY_PREF_BG = "game_bg_preference";
	public static final String KEY_PREF_ENABLE_SOUND = "enable_game_sound_key";
	public static final String KEY_PREF_ENABLE_MUSIC = "enable_game_sound_music_key";
	public static final String KEY_PREF_ENABLE_EFFECTS = "enable_game_sound_effects_key";
	public static final String KEY_PREF_NAPOLI = "enable_napoli";

	/**
	 * Handler bound to the thread that creates the activity. The runnable's only action is to post
	 * itself again 1000 ms later, so it loops until onPause removes it.
	 */
	private Handler mHandler = new Handler();
	private Runnable mForceCheckBoxRunnable = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_scopa);

		// The cast requires the XML to declare an EditTextPreference under this key.
		EditTextPreference myEditTextPreference = (EditTextPreference) findPreference(KEY_PREF_NAME_PLAYER);
		Preference.OnPreferenceChangeListener preferenceListener = new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// Returning false refuses the edit so the new value is not stored; returning true
				// lets the preference save it.
				boolean retVal = true;
				try {
					// A null newValue would throw here, and the catch below turns that into a
					// refusal.
					String input = newValue.toString();

					// Nome contiene caratteri invalidi
					if (!containsValidChars(input)) {
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
								PreferencesXml.this);
						dlgAlert.setMessage(getString(R.string.edit_name_preference_error));
						dlgAlert.setTitle("Invalid Text");
						dlgAlert.setPositiveButton("OK", null);
						dlgAlert.setCancelable(true);
						dlgAlert.setIcon(android.R.drawable.ic_dialog_alert);
						dlgAlert.create().show();
						retVal = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					retVal = false;
				}
				return retVal;
			}
		};
		myEditTextPreference.setOnPreferenceChangeListener(preferenceListener);

		// The second name field gets the same validation, refusal and alert as the first.
		EditTextPreference andEditTextPreference = (EditTextPreference) findPreference(KEY_PREF_NAME_AND);
		Preference.OnPreferenceChangeListener andPreferenceListener = new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				boolean retVal = true;
				String input = null;
				try {
					input = newValue.toString();
					// Nome contiene caratteri invalidi
					if (!containsValidChars(input)) {
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
								PreferencesXml.this);
						dlgAlert.setMessage(getString(R.string.edit_name_preference_error));
						dlgAlert.setTitle("Invalid Text");
						dlgAlert.setPositiveButton("OK", null);
						dlgAlert.setCancelable(true);
						dlgAlert.setIcon(android.R.drawable.ic_dialog_alert);
						dlgAlert.create().show();
						retVal = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					retVal = false;
				}
				return retVal;
			}
		};
		andEditTextPreference.setOnPreferenceChangeListener(andPreferenceListener);

	}

	/**
	 * An empty string is refused. Any other string must be made up entirely of ASCII letters,
	 * digits and the listed symbols, so "Ann_1" passes, while "Ann B" fails because of the space.
	 * Accented letters fail as well.
	 */
	private boolean containsValidChars(String s) {
		boolean retVal = false;

		if (s.length() < 1) {
			retVal = false;
		} else {
			Pattern p = Pattern
					.compile("[a-zA-Z0-9\\*\\#\\/\\$\\:\\!\\@\\€\\?\\-\\%\\+\\^\\.\\;\\[\\]\\(\\)\\=\\_\\,]*");
			Matcher m = p.matcher(s);
			retVal = m.matches();
		}
		return retVal;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A direct call runs once on this thread and only schedules the next run one second later,
		// which starts the repeating loop.
		mForceCheckBoxRunnable.run();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregister the change listener
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		// Removes any pending post of the runnable, which ends the one-second loop until the next
		// onResume.
		mHandler.removeCallbacks(mForceCheckBoxRunnable);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Each matched key has its stored value read and not kept. Keys with no branch here, such
		// as the second name and the enable-sound keys, fall through and nothing happens.
		if (key.equals(KEY_PREF_MY_LANGUAGE)) {
			sharedPreferences.getString(key, "");
		} else if (key.equals(KEY_PREF_CARD)) {
			sharedPreferences.getString(key, "");
		} else if (key.equals(KEY_PREF_GAME_POINT)) {
			sharedPreferences.getString(key, "");
		} else if (key.equals(KEY_PREF_SOUND)) {
			sharedPreferences.getBoolean(key, false);
		} else if (key.equals(KEY_PREF_CPU_LEVEL)) {
			sharedPreferences.getString(key, "");
		} else if (key.equals(KEY_PREF_NAME_PLAYER)) {
			sharedPreferences.getString(key, "PLAYER");
		} else if (key.equals(KEY_PREF_BG)) {
			sharedPreferences.getString(key, "standard");
		} else if (key.equals(KEY_PREF_NAPOLI)) {
			sharedPreferences.getBoolean(key, false);
		}

	}

}
