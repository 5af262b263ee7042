/*
 * Home screen activity for the card game. On creation it sets a full-screen layout, reads the
 * sound flags from the default shared preferences, migrates older stored preferences when the
 * saved version code is below 23, copies award counters from the "ScopaPrefFile" store into
 * UserPremi static fields, and attaches touch listeners to the menu buttons. Each menu button
 * shows a pressed overlay image on ACTION_DOWN, with a click sound when both the effects and sound
 * flags are set, and acts on ACTION_UP. A game saved under SM_-prefixed keys in the same store is
 * copied into an Intent bundle to resume it. The back key must be pressed twice within 5 seconds
 * to finish.
 */
package com.dordavo.demo.games.scopa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class ScopaHome extends DordavoActivity {
	
	private static final String TAG = "Scopa";
	/**
	 * Set from the installed package's versionCode in onCreate, then written to "ScopaPrefFile"
	 * after a migration and again in onDestroy, so the next launch can compare against it.
	 */
	public static int SCOPA_VERSION;

	/**
	 * Becomes 1 on the first back press, after which onKeyDown measures the second press against
	 * aboutToExitTime.
	 */
	int aboutToExit = 0;
	/**
	 * Time of the latest counted back press, in milliseconds from System.currentTimeMillis.
	 */
	long aboutToExitTime;
	
	/**
	 * Kept as a field, not a local, because resumeListener is a field initializer and must reach
	 * it after onCreate has assigned it.
	 */
	ImageButton btn_resume_sel;
	
	/**
	 * Set to true just before the settings screen opens so that onPause leaves the music playing.
	 * onResume clears it again.
	 */
	boolean continueMusic;
	/**
	 * Music and effects each play only when soundEnabled, the master switch, is also true. All
	 * three flags are reread from the default preferences in onCreate and onResume.
	 */
	boolean isMusicEnabled;
	boolean isEffectsEnabled;

	boolean soundEnabled;
	ImageButton sound;
	
	ImageButton resumeGame;

	/**
	 * ACTION_DOWN keeps the current icon and plays the enable click only when sound is off.
	 * ACTION_UP flips soundEnabled and saves it. For example, with sound on, the release shows
	 * sound_off, sets the flag to false and releases the music.
	 */
	OnTouchListener soundListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = false;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (soundEnabled) {
					sound.setBackgroundResource(R.drawable.sound_on);
				} else {
					sound.setBackgroundResource(R.drawable.sound_off);
					
					// The click sounds only when sound is being switched on. Turning sound off is
					// silent.
					if (isEffectsEnabled) {
						SoundManager.playSound(ScopaHome.this, SoundManager.CLICK_ENABLE_SOUND);	
					}
				}
				
				handled = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (soundEnabled) {
					sound.setBackgroundResource(R.drawable.sound_off);
					soundEnabled = false;
					// Disabling releases the music instead of pausing it. Re-enabling calls start
					// again, and only when music is enabled.
					MusicManager.release();
				} else {
					sound.setBackgroundResource(R.drawable.sound_on);
					soundEnabled = true;
					
					if (isMusicEnabled) {
						MusicManager.start(ScopaHome.this, 0);
					} 
				}
				
				// With readAgain set to false, defaults fill in only the keys that were never set,
				// so the user's saved value is not overwritten.
				PreferenceManager.setDefaultValues(ScopaHome.this, R.xml.preferences_scopa, false);
				SharedPreferences userData = PreferenceManager.getDefaultSharedPreferences(ScopaHome.this);
				SharedPreferences.Editor editor = userData.edit();
				// This is the same key that onCreate and onResume read, so the toggle persists
				// across screens and launches.
				editor.putBoolean("enable_game_sound_key", soundEnabled);
				editor.commit();
			
				handled = true;
			}

			return handled;
		}
	};

	/**
	 * Attached to the resume button only when a saved game flag is present, and detached again by
	 * onResume when it is not.
	 */
	OnTouchListener resumeListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = false;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btn_resume_sel.setVisibility(android.view.View.VISIBLE);
			
				if (isEffectsEnabled && soundEnabled) {
					SoundManager.playSound(ScopaHome.this, SoundManager.CLICK_BUTTON);	
				}
				
				handled = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_resume_sel.setVisibility(android.view.View.INVISIBLE);

				// Refreshes the UserPremi counters from storage before the game activity starts.
				loadPremi();

				SharedPreferences sharedPref = getSharedPreferences("ScopaPrefFile", MODE_PRIVATE);
				// The flag is checked again on release. If no saved game is found, the warning
				// dialog appears instead of the game starting.
				boolean resumedGame = sharedPref.getBoolean("SM_RESUMED", false);
				if (resumedGame) {
					// Each getter's default applies when its key is missing. For example, a
					// missing point limit becomes 21, a missing card type "napoli" and a missing
					// table "standard".
					int next_dealer = sharedPref.getInt("SM_DEALER", 0);
					String TIME = sharedPref.getString("SM_TIME", "");
					int current_player_points = sharedPref.getInt("SM_current_player_points", 0);
					int current_and_points = sharedPref.getInt("SM_current_and_points", 0);
					long elapsedTime = sharedPref.getLong("SM_E_TIME", 0);
					boolean keep_on = sharedPref.getBoolean("SM_continue", true);
					int GAME_POINT_LIMIT = sharedPref.getInt("SM_GAME_POINT_LIMIT", 21);
					String TIPOLOGIA_CARTE = sharedPref.getString("SM_TIPOLOGIA_CARTE", "napoli");
					String TAVOLO = sharedPref.getString("SM_TAVOLO", "standard");
					int AND_LEVEL = sharedPref.getInt("SM_AND_LEVEL", 0);
					int SM_GAME_TYPE = sharedPref.getInt("SM_GAME_TYPE", GameInfo.SCOPA);
					boolean NAPOLI = sharedPref.getBoolean("SM_NAPOLI", false);

					// The saved values are passed on under the same names without the SM_ prefix.
					// Both "resumedGame" and "RESUMED" are set to true.
					Bundle b = new Bundle();
					b.putInt("DEALER", next_dealer);
					b.putString("TIME", TIME);
					b.putInt("current_player_points", current_player_points);
					b.putInt("current_and_points", current_and_points);
					b.putLong("E_TIME", elapsedTime);
					b.putBoolean("continue", keep_on);
					b.putBoolean("resumedGame", true);
					b.putBoolean("RESUMED", true);
					b.putInt("GAME_POINT_LIMIT", GAME_POINT_LIMIT);
					b.putString("TIPOLOGIA_CARTE", TIPOLOGIA_CARTE);
					b.putString("TAVOLO", TAVOLO);
					b.putInt("AND_LEVEL", AND_LEVEL);
					b.putBoolean("NAPOLI", NAPOLI);
					b.putInt("GAME_TYPE", SM_GAME_TYPE);

					Intent intent = new Intent(ScopaHome.this, Scopa.class);
					intent.putExtras(b);
					startActivity(intent);
				} else {
					// A dialog that cannot be cancelled. Its Ok button only dismisses it.
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(ScopaHome.this);
					alt_bld.setMessage("Nessuna partita salvata")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					AlertDialog alert = alt_bld.create();
					alert.setTitle("Warning!");
					// Icon for AlertDialog
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.show();
				}
				
				handled = true;
			}
		   
			return handled;
		}		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before setContentView, or Android throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home);
			            
		// Sounds are initialised and loaded here, before any listener below can call playSound.
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		
		PreferenceManager.setDefaultValues(this, R.xml.preferences_scopa, false);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as false, so all audio stays off until the user turns it on.
		soundEnabled = sharedPref.getBoolean("enable_game_sound_key", false);
		isMusicEnabled = sharedPref.getBoolean("enable_game_sound_music_key", false);
		isEffectsEnabled = sharedPref.getBoolean("enable_game_sound_effects_key", false);
				
		//managing versions
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			SCOPA_VERSION = info.versionCode;
			Log.v(TAG, "SCOPA_VERSION: " + SCOPA_VERSION);
		
			//CONTROLLO QUALE VERSIONE stored in SharedPrefs
			SharedPreferences currentUserData = getSharedPreferences("ScopaPrefFile", MODE_PRIVATE);

			// When the key is missing, the default is the running versionCode itself. A fresh
			// install therefore skips migration unless its own versionCode is below 23.
			int current_scopa_version = currentUserData.getInt("SCOPA_VERSION", SCOPA_VERSION);
			Log.v(TAG, "previous scopa_version: " + current_scopa_version);
			
			if (current_scopa_version < 23) {
				Log.v(TAG, "OLD VERSION FOUND STARTING EDITING PREFERENCES");
				// Set when an old card style is replaced by a different style, which triggers the
				// info dialog after the preferences are saved.
				boolean show_no_card = false;
					
				//modifico le preferenze
				PreferenceManager.setDefaultValues(this, R.xml.preferences_scopa, false);
				SharedPreferences userDataEditor = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = userDataEditor.edit();
				
				//acquisisco le vecchie preferenze
				String TIPOLOGIA_CARTE = sharedPref.getString("card_list_preference", "napoli");
				Log.v(TAG, "OLD VERSION - TIPOLOGIA_CARTE: " + TIPOLOGIA_CARTE);
				
				String NEW_TIPOLOGIA_CARTE = TIPOLOGIA_CARTE;
				
				// Case-insensitive mapping of card styles. "napoletane" becomes "napoli".
				// "bolognesi", "bresciane" and "romagnole" become "piacentine" with the notice.
				// "milanesi" becomes "fiorentine" without it. Any other value is written back
				// unchanged.
				if (TIPOLOGIA_CARTE != null) {
					if (TIPOLOGIA_CARTE.equalsIgnoreCase("piacentine")) {
						NEW_TIPOLOGIA_CARTE = TIPOLOGIA_CARTE; 
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("napoletane")) {
						NEW_TIPOLOGIA_CARTE = "napoli"; 
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("bergamasche")) {
						NEW_TIPOLOGIA_CARTE = TIPOLOGIA_CARTE; 
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("bolognesi")) {
						NEW_TIPOLOGIA_CARTE = "piacentine"; 
						show_no_card = true;
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("bresciane")) {
						NEW_TIPOLOGIA_CARTE = "piacentine"; 
						show_no_card = true;
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("fiorentine")) {
						NEW_TIPOLOGIA_CARTE = TIPOLOGIA_CARTE; 
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("romagnole")) {
						NEW_TIPOLOGIA_CARTE = "piacentine"; 
						show_no_card = true;
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("siciliane")) {
						NEW_TIPOLOGIA_CARTE = TIPOLOGIA_CARTE; 
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("trevigiane")) {
						NEW_TIPOLOGIA_CARTE = TIPOLOGIA_CARTE; 
					} else if (TIPOLOGIA_CARTE.equalsIgnoreCase("milanesi")) {
						NEW_TIPOLOGIA_CARTE = "fiorentine"; 
					}  
					
					Log.v(TAG, "OLD VERSION - NEW_TIPOLOGIA_CARTE: " + NEW_TIPOLOGIA_CARTE);
					
					editor.putString("card_list_preference", NEW_TIPOLOGIA_CARTE);
				}
	
				// A missing key defaults to "basic" and so is stored as "0". "advanced" becomes
				// "1", and any other value is kept as is.
				String cpuLevel = sharedPref.getString("cpu_level_preference", "basic");
				String new_cpuLevel = cpuLevel;
				if (cpuLevel != null) {
					Log.v(TAG, "OLD VERSION - cpuLevel: " + cpuLevel);
					
					if (cpuLevel.equalsIgnoreCase("basic")) {
						new_cpuLevel = "0";
					} else if (cpuLevel.equalsIgnoreCase("advanced")) {
						new_cpuLevel = "1";
					}	
					Log.v(TAG, "OLD VERSION - new_cpuLevel: " + new_cpuLevel);

					editor.putString("cpu_level_preference", new_cpuLevel);
				}

				Log.v(TAG, "OLD VERSION - NEW KEY_PREF_BG: " + "sfondo_standard");
				// The background preference is reset for every migrated install, whatever it held
				// before.
				editor.putString("game_bg_preference", "sfondo_standard");

				// The migrated preferences are committed before the version code is stored. If the
				// version write below never happens, the migration simply runs again on the next
				// launch.
				editor.commit();
				
				//aggiorno il codice versione
				SharedPreferences.Editor currentUserDataEditor = currentUserData.edit();
				// Once the stored code is 23 or higher, later launches skip this block.
				currentUserDataEditor.putInt("SCOPA_VERSION", SCOPA_VERSION);
				currentUserDataEditor.commit();
				
				if (show_no_card) {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

					alt_bld.setMessage(R.string.show_no_card_text)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});

					AlertDialog alert = alt_bld.create();
					alert.setTitle("Info");
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.show();
				}
			}
		} catch (NameNotFoundException e) {
			// If the app's own package lookup fails, migration is skipped and SCOPA_VERSION keeps
			// its earlier value, which is 0 on first class load.
			e.printStackTrace();
		}
		
		// Overlay images shown while each button is held. They are locals captured by the
		// anonymous listeners below, so they must stay effectively final.
		ImageButton btn_new_scopa_sel = (ImageButton) findViewById(R.id.btn_new_scopa_sel);
		ImageButton btn_new_asso_sel = (ImageButton) findViewById(R.id.btn_new_asso_sel);
		ImageButton btn_premi_sel = (ImageButton) findViewById(R.id.btn_premi_sel);
		ImageButton btn_configurazione_sel = (ImageButton) findViewById(R.id.btn_configurazione_sel);
		btn_resume_sel = (ImageButton) findViewById(R.id.btn_resume_sel);

		ImageButton btn_new_scopa = (ImageButton) findViewById(R.id.btn_new_scopa);
		btn_new_scopa.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_new_scopa_sel.setVisibility(android.view.View.VISIBLE);
					if (isEffectsEnabled && soundEnabled) {
						SoundManager.playSound(ScopaHome.this, SoundManager.CLICK_BUTTON);	
					}	
					handled = true;					
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_new_scopa_sel.setVisibility(android.view.View.INVISIBLE);
					
					loadPremi();
					
					// Picks the first dealer at random. Shuffling the two owners and taking index
					// 0 gives each side an even chance.
					ArrayList<Integer> dealerOwners = new ArrayList<Integer>();
					dealerOwners.add(GameInfo.DEALER_AND);
					dealerOwners.add(GameInfo.DEALER_PLAYER);
					Collections.shuffle(dealerOwners);
					int DEALER_OWNER = dealerOwners.get(0);
					
					Log.v(TAG, "new DEALER_OWNER: " + DEALER_OWNER);
					
					Bundle b = new Bundle();
					b.putInt("DEALER", DEALER_OWNER);	
					b.putInt("GAME_TYPE", GameInfo.SCOPA);
					Intent intent = new Intent(ScopaHome.this, Scopa.class);
					intent.putExtras(b);
					startActivity(intent);
					
					// Music is paused when a new game starts. The resume path does not pause it
					// here.
					if (isMusicEnabled && soundEnabled) {
						MusicManager.pause();
					}

					handled = true;	
				}
				return handled;
			}
		});

		// Copies these award counters into both the NEW_ and STORED_ fields so the two start
		// equal. loadPremi repeats this for a larger set of counters.
		SharedPreferences userData = getSharedPreferences("ScopaPrefFile", DordavoActivity.MODE_PRIVATE);
		
		int FIRST_WIN = userData.getInt("FIRST_WIN", 0);
		UserPremi.NEW_FIRST_WIN = FIRST_WIN;
		UserPremi.STORED_FIRST_WIN = FIRST_WIN;
		
		String BACKGROUND_KING = userData.getString(Premi.CONST_BACKGROUND_KING, "");
		UserPremi.NEW_BACKGROUND_KING = BACKGROUND_KING;
		UserPremi.STORED_BACKGROUND_KING = BACKGROUND_KING;
		
		int KING_OF_KINGS = userData.getInt(Premi.CONST_KING_OF_KINGS, 0);
		UserPremi.NEW_KING_OF_KINGS = KING_OF_KINGS;
		UserPremi.STORED_KING_OF_KINGS = KING_OF_KINGS;
		
		int KING_OF_ACES = userData.getInt("KING_OF_ACES", 0);
		UserPremi.NEW_KING_OF_ACES = KING_OF_ACES;
		UserPremi.STORED_KING_OF_ACES = KING_OF_ACES;
		
		int BASIC_WINNER = userData.getInt(Premi.CONST_BASIC_WINNER, 0);
		UserPremi.NEW_BASIC_WINNER = BASIC_WINNER;
		UserPremi.STORED_BASIC_WINNER = BASIC_WINNER;
		
		int KING_OF_PREMIERA = userData.getInt("KING_OF_PREMIERA", 0);
		UserPremi.NEW_KING_OF_PREMIERA = KING_OF_PREMIERA;
		UserPremi.STORED_KING_OF_PREMIERA = KING_OF_PREMIERA;

		ImageButton btn_new_asso = (ImageButton) findViewById(R.id.btn_new_asso);
		btn_new_asso.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_new_asso_sel.setVisibility(android.view.View.VISIBLE);
					if (isEffectsEnabled && soundEnabled) {
						SoundManager.playSound(ScopaHome.this, SoundManager.CLICK_BUTTON);	
					}	
					handled = true;
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_new_asso_sel.setVisibility(android.view.View.INVISIBLE);

					// In this build the button opens the demo dialog instead of a feature.
					showFuncNotAvailableAlert(); 

					handled = true;	
				}
				return handled;
			}
		});
		
		ImageButton btn_premi = (ImageButton) findViewById(R.id.btn_premi);
		btn_premi.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_premi_sel.setVisibility(android.view.View.VISIBLE);

					if (isEffectsEnabled && soundEnabled) {
						SoundManager.playSound(ScopaHome.this, SoundManager.CLICK_BUTTON);	
					}	
					handled = true;		
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_premi_sel.setVisibility(android.view.View.INVISIBLE);
					
					showFuncNotAvailableAlert(); 
					
					handled = true;
				}
				
				return handled;
			}
		});
		
		ImageButton btn_configurazione = (ImageButton) findViewById(R.id.btn_configurazione);
		btn_configurazione.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_configurazione_sel.setVisibility(android.view.View.VISIBLE);

					if (isEffectsEnabled && soundEnabled) {
						SoundManager.playSound(ScopaHome.this, SoundManager.CLICK_BUTTON);	
					}	
					
					handled = true;	
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					// Set before startActivity so that the onPause this triggers sees it and keeps
					// the music running.
					continueMusic = true;
					btn_configurazione_sel.setVisibility(android.view.View.INVISIBLE);

					Intent settingsActivity = new Intent(getBaseContext(),
							PreferencesXml.class);
					startActivity(settingsActivity);

					handled = true;	
				}
				return handled;
			}
		});

		ImageButton btn_help = (ImageButton) findViewById(R.id.btn_help);
		btn_help.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The same drawable is used on press and release, so this button shows no
					// separate pressed look.
					btn_help.setBackgroundResource(R.drawable.help_about);
					
					if (isEffectsEnabled && soundEnabled) {
						SoundManager.playSound(ScopaHome.this, SoundManager.CLICK_BUTTON);	
					}	
					
					handled = true;	
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					btn_help.setBackgroundResource(R.drawable.help_about);
					
					Intent i = new Intent(ScopaHome.this, HelpView.class);
					startActivity(i);
					
					handled = true;	
				}
				return handled;
			}

		});
		
		resumeGame = (ImageButton) findViewById(R.id.btn_resume);
		// This reads "RESUMED", but onResume always runs after onCreate and re-decides the button
		// from "SM_RESUMED", replacing both the image and the listener set here.
		boolean resumedGame = userData.getBoolean("RESUMED", false);
		if (resumedGame) {
			resumeGame.setBackgroundResource(R.drawable.resume);
			resumeGame.setOnTouchListener(resumeListener);
		} else {
			resumeGame.setBackgroundResource(R.drawable.resume);
			resumeGame.setOnTouchListener(null);
		}
		
		sound = (ImageButton) findViewById(R.id.btn_sound);
		if (soundEnabled) {
			sound.setBackgroundResource(R.drawable.sound_on);
		} else {
			sound.setBackgroundResource(R.drawable.sound_off);
		}
		
		sound.setOnTouchListener(soundListener);	
		
		// The demo dialog is shown each time the activity is created.
		showDemoAlert();
	}
	
	/**
	 * Shows a dialog that cannot be cancelled. Its buy button opens the store page through an
	 * ACTION_VIEW intent, and its continue button only dismisses it.
	 */
	public void showDemoAlert() {
		Log.always(TAG, "getPackageName(): " + getPackageName());
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		
		alt_bld.setMessage(R.string.demo_body)
				.setCancelable(false)
				.setPositiveButton(R.string.buy_button,						
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent marketIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://market.android.com/details?id=YOUR_APP_ID"));
								startActivity(marketIntent);									
							}
						})
						.setNegativeButton(R.string.demo_continue, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
							}
						});
		AlertDialog alert = alt_bld.create();
		alert.setTitle("Scopa Demo");
		// Icon for AlertDialog
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}

	
	/**
	 * Shown by the menu buttons whose features are not available. It has the same buy and continue
	 * buttons as showDemoAlert.
	 */
	public void showFuncNotAvailableAlert() {
		Log.always(TAG, "getPackageName(): " + getPackageName());
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		
		alt_bld.setMessage(R.string.demo_func_not_avai_body)
		.setCancelable(false)
		.setPositiveButton(R.string.buy_button,						
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://market.android.com/details?id=YOUR_APP_ID"));
						startActivity(marketIntent);									
						}
						})
						.setNegativeButton(R.string.demo_continue, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								}
						});
		
		AlertDialog alert = alt_bld.create();
		alert.setTitle("Tressette Demo");
		// Icon for AlertDialog
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}
	
	/**
	 * Reads each award counter from "ScopaPrefFile", with 0 as the default and "" for the
	 * background string, into both the NEW_ and STORED_ fields of UserPremi. It runs before a new
	 * or resumed game starts.
	 */
	public void loadPremi() {

		//Constants pref generali
		SharedPreferences userData = getSharedPreferences("ScopaPrefFile", DordavoActivity.MODE_PRIVATE);
		
		int GREAT_PLAYER = userData.getInt("GREAT_PLAYER", 0);
		UserPremi.NEW_GREAT_PLAYER = GREAT_PLAYER;
		UserPremi.STORED_GREAT_PLAYER = GREAT_PLAYER;
		
		int PROFESSIONAL_PLAYER = userData.getInt("PROFESSIONAL_PLAYER", 0);
		UserPremi.NEW_PROFESSIONAL_PLAYER = PROFESSIONAL_PLAYER;
		UserPremi.STORED_PROFESSIONAL_PLAYER = PROFESSIONAL_PLAYER;


		int MANIAC_PLAYER = userData.getInt("MANIAC_PLAYER", 0);
		UserPremi.NEW_MANIAC_PLAYER = MANIAC_PLAYER;
		UserPremi.STORED_MANIAC_PLAYER = MANIAC_PLAYER;

		int BEST_WINNER_11 = userData.getInt("BEST_WINNER_11", 0);
		UserPremi.NEW_BEST_WINNER_11 = BEST_WINNER_11;
		UserPremi.STORED_BEST_WINNER_11 = BEST_WINNER_11;

		int BEST_WINNER_21 = userData.getInt("BEST_WINNER_21", 0);
		UserPremi.NEW_BEST_WINNER_21 = BEST_WINNER_21;
		UserPremi.STORED_BEST_WINNER_21 = BEST_WINNER_21;

		int BEST_LOOSER = userData.getInt("BEST_LOOSER", 0);
		UserPremi.NEW_BEST_LOOSER = BEST_LOOSER;
		UserPremi.STORED_BEST_LOOSER = BEST_LOOSER;

		int KING_OF_SCOPA = userData.getInt("KING_OF_SCOPA", 0);
		UserPremi.NEW_KING_OF_SCOPA = KING_OF_SCOPA;
		UserPremi.STORED_KING_OF_SCOPA = KING_OF_SCOPA;

		int KING_OF_DENARA = userData.getInt("KING_OF_DENARA", 0);
		UserPremi.NEW_KING_OF_DENARA = KING_OF_DENARA;
		UserPremi.STORED_KING_OF_DENARA = KING_OF_DENARA;

		int KING_OF_CARDS = userData.getInt("KING_OF_CARDS", 0);
		UserPremi.NEW_KING_OF_CARDS = KING_OF_CARDS;
		UserPremi.STORED_KING_OF_CARDS = KING_OF_CARDS;

		int KING_OF_PREMIERA = userData.getInt("KING_OF_PREMIERA", 0);
		UserPremi.NEW_KING_OF_PREMIERA = KING_OF_PREMIERA;
		UserPremi.STORED_KING_OF_PREMIERA = KING_OF_PREMIERA;
		
		int KING_OF_ACES = userData.getInt("KING_OF_ACES", 0);
		UserPremi.NEW_KING_OF_ACES = KING_OF_ACES;
		UserPremi.STORED_KING_OF_ACES = KING_OF_ACES;
		
		int FIRST_WIN = userData.getInt("FIRST_WIN", 0);
		UserPremi.NEW_FIRST_WIN = FIRST_WIN;
		UserPremi.STORED_FIRST_WIN = FIRST_WIN;

		int NAPOLI = userData.getInt(Premi.CONST_NAPOLI, 0);
		UserPremi.NEW_NAPOLI = NAPOLI;
		UserPremi.STORED_NAPOLI = NAPOLI;

		int KING_OF_KINGS = userData.getInt(Premi.CONST_KING_OF_KINGS, 0);
		UserPremi.NEW_KING_OF_KINGS = KING_OF_KINGS;
		UserPremi.STORED_KING_OF_KINGS = KING_OF_KINGS;

		int BASIC_WINNER = userData.getInt(Premi.CONST_BASIC_WINNER, 0);
		UserPremi.NEW_BASIC_WINNER = BASIC_WINNER;
		UserPremi.STORED_BASIC_WINNER = BASIC_WINNER;

		int ADVANCE_WINNER = userData.getInt(Premi.CONST_ADVANCE_WINNER, 0);
		UserPremi.NEW_ADVANCE_WINNER = ADVANCE_WINNER;
		UserPremi.STORED_ADVANCE_WINNER = ADVANCE_WINNER;

		int PRO_WINNER = userData.getInt(Premi.CONST_PRO_WINNER, 0);
		UserPremi.NEW_PRO_WINNER = PRO_WINNER;
		UserPremi.STORED_PRO_WINNER = PRO_WINNER;
		
		String BACKGROUND_KING = userData.getString(Premi.CONST_BACKGROUND_KING, "");
		UserPremi.NEW_BACKGROUND_KING = BACKGROUND_KING;
		UserPremi.STORED_BACKGROUND_KING = BACKGROUND_KING;
	  }

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		
		// Music is left playing when continueMusic is set, which happens when the settings screen
		// is opening.
		if (isMusicEnabled && soundEnabled && !continueMusic) {
			MusicManager.pause();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		
		//preferences
		PreferenceManager.setDefaultValues(this, R.xml.preferences_scopa, false);
		SharedPreferences sharedPrefAudio = PreferenceManager.getDefaultSharedPreferences(this);
		soundEnabled = sharedPrefAudio.getBoolean("enable_game_sound_key", false);
		isMusicEnabled = sharedPrefAudio.getBoolean("enable_game_sound_music_key", false);		
		isEffectsEnabled = sharedPrefAudio.getBoolean("enable_game_sound_effects_key", false);

		// Music starts only when both the music and master flags are true. Otherwise it is paused.
		if(isMusicEnabled && soundEnabled) {
			MusicManager.start(this, 0);			
		} else {
			MusicManager.pause();
		}

		if (soundEnabled) {
			sound.setBackgroundResource(R.drawable.sound_on);
		} else {
			sound.setBackgroundResource(R.drawable.sound_off);
		}

		// Cleared after use, so that only the next pause following a settings launch is exempt.
		continueMusic = false;
		
		//resume
		SharedPreferences sharedPref = getSharedPreferences("ScopaPrefFile", MODE_PRIVATE);
		boolean resumedGame = sharedPref.getBoolean("SM_RESUMED", false);

		// Decides whether the resume button is active. Without a saved game it shows resume_off
		// and has no listener.
		if (resumedGame) {
			resumeGame.setBackgroundResource(R.drawable.resume);
			resumeGame.setOnTouchListener(resumeListener);
		} else {
			resumeGame.setBackgroundResource(R.drawable.resume_off);
			resumeGame.setOnTouchListener(null);
		}

		super.onResume();

	}


	/**
	 * A getRepeatCount of 0 ignores auto-repeat. For example, a first press at time t shows the
	 * toast. A second press at t+3000 finishes the activity. At t+6000 the toast shows again and
	 * the timer restarts. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean finished = false;

			if (aboutToExit == 0) {
				Toast
				.makeText(this, R.string.press_to_exit,
						Toast.LENGTH_LONG).show();
				aboutToExit = 1;
				aboutToExitTime = System.currentTimeMillis();
			} else {
				long now = System.currentTimeMillis();
				if ((now - aboutToExitTime) < 5000) {
					if(isMusicEnabled && soundEnabled) {
						// The release is posted with a 1 ms delay on a Handler, and any exception
						// it throws is swallowed.
						Handler handler = new Handler();
						
						handler.postDelayed(new Runnable() {
							public void run() {
								try{
									MusicManager.release();
									} catch (Exception e) {
								}
							}
						}, 1);
					}
					finished = true;
				} else {
					Toast.makeText(this, R.string.press_to_exit,
							Toast.LENGTH_LONG).show();
					aboutToExit = 1;
					aboutToExitTime = System.currentTimeMillis();
				}
			}

			// Back presses are consumed in both branches: true is returned here, or after finish()
			// at the end of the method.
			if (finished) {
				finish();
			} else {
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// The current version code is stored on destroy, so the next launch's migration check
		// compares against it.
		SharedPreferences currentUserData = getSharedPreferences("ScopaPrefFile", MODE_PRIVATE);
		SharedPreferences.Editor currentUserDataEditor = currentUserData.edit();
		currentUserDataEditor.putInt("SCOPA_VERSION", SCOPA_VERSION);
		currentUserDataEditor.commit();
		
		// Sound resources are cleaned up before the superclass completes destruction.
		SoundManager.cleanup();
		super.onDestroy();
	}

}
