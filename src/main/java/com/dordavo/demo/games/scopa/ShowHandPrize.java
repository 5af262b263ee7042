/*
 * Shows a full-screen prize image and, on each tap, steps to the next prize the player has newly
 * earned until none is left. The first image's resource id comes from the "PREMIO_RES_ID" extra,
 * and "END_OF_THE_GAME" decides whether game prizes are checked after hand prizes. A prize counts
 * as shown once its check copies the shared UserPremi NEW value into the STORED one, so each tap
 * consumes at most one prize and the same prize is not reported twice. When no prize is found, the
 * activity returns RESULT_OK with "PIZES_SHOWN" and finishes. The sound preferences decide whether
 * effects play and whether music is paused when the activity pauses.
 */
package com.dordavo.demo.games.scopa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class ShowHandPrize extends DordavoActivity{
	private static final String TAG = "ShowHandPrize";
	
	/**
	 * Both flags stay false unless the master sound preference is on, whatever the music and
	 * effects preferences say.
	 */
	boolean isMusicEnabled;
	boolean isEffectsEnabled;
	/**
	 * Set just before finishing so onPause leaves the music playing; onResume clears it again.
	 */
	boolean continueMusic;
	
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //Preferences init-------------------------------------------------------------------
        PreferenceManager.setDefaultValues(this, R.xml.preferences_scopa, false);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean soundEnabled = sharedPref.getBoolean("enable_game_sound_key", false);
    	if(soundEnabled) {
    		isMusicEnabled = sharedPref.getBoolean("enable_game_sound_music_key", false);
    		isEffectsEnabled = sharedPref.getBoolean("enable_game_sound_effects_key", false);
    	}
        //-----------------------------------------------------------------------------------
        
        Bundle b = getIntent().getExtras();
        // getInt yields 0 when the key is absent.
        int resId = b.getInt("PREMIO_RES_ID");
        final boolean END_OF_THE_GAME = b.getBoolean("END_OF_THE_GAME");
        
        //check layout size
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int checkHeight = dm.heightPixels;
        
        // Build.VERSION.SDK is a string and is parsed to get the API level; from level 4 the
        // helper picks the standard or large layout for this screen height, and earlier levels
        // always get the standard one.
        if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
        	if(GameUtilityBackwords.getStandardLayout(getResources(), checkHeight)){
	            setContentView(R.layout.premio);
			}else{
				setContentView(R.layout.premio_large_mdpi);
			}
		}else{
			setContentView(R.layout.premio);
		}
        
        final ImageView prize_just_won = (ImageView)findViewById(R.id.premio_alone);
        
        if (prize_just_won != null) {
        	prize_just_won.setBackgroundResource(resId);
		}
        prize_just_won.setOnTouchListener(new View.OnTouchListener(){
        	/**
        	 * questa è la callback che invece di chiudersi mostra il nuovo premio vinto 
        	 */
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				// Returning true for ACTION_DOWN makes Android send the following ACTION_UP to
				// this listener; without it the release would never arrive.
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					handled = true;
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					int prizeWon;
					// Game prizes include hand prizes, since checkGamePremi calls checkHandPremi
					// first.
					if(END_OF_THE_GAME) {
						prizeWon = checkGamePremi();
					}else{
						prizeWon = checkHandPremi();
					}
					// -1 means no unreported prize is left; any other value is a drawable id to
					// show next.
					if(prizeWon != -1) {
						prize_just_won.setBackgroundResource(prizeWon);
						if(isEffectsEnabled) SoundManager.playSound(ShowHandPrize.this, SoundManager.PRIZE_COMPLETE);
					}else {
						Bundle rb = new Bundle();
						rb.putBoolean("PIZES_SHOWN", true);
						Intent resultIntent = new Intent();
						resultIntent.putExtras(rb);
						setResult(RESULT_OK,resultIntent);
						continueMusic = true;//che poi lo riporto a false in onResume
						finish();	
					}
					handled = true;
				}
				return handled;
			}
        });
	}
   
    
    /**
     * Checks hand prizes in a fixed order and stops at the first one checkPremio accepts, marking
     * it shown by copying NEW into STORED before returning its drawable id. For example, if both
     * the scopa and denara prizes were reached, the first call returns k_scopa and the next
     * returns k_denara. Returns -1 when none is accepted.
     */
    private int checkHandPremi(){
    	int premioId = -1; 
  		if ( Premi.checkPremio(UserPremi.STORED_KING_OF_SCOPA, UserPremi.NEW_KING_OF_SCOPA, Premi.KING_OF_SCOPA) ) {
    		UserPremi.STORED_KING_OF_SCOPA = UserPremi.NEW_KING_OF_SCOPA;
    		premioId = R.drawable.k_scopa;
    	}else if ( Premi.checkPremio( UserPremi.STORED_KING_OF_DENARA, UserPremi.NEW_KING_OF_DENARA, Premi.KING_OF_DENARA ) ) {
    		UserPremi.STORED_KING_OF_DENARA = UserPremi.NEW_KING_OF_DENARA;
    		premioId = R.drawable.k_denara;
    	}else if (Premi.checkPremio(UserPremi.STORED_KING_OF_CARDS, UserPremi.NEW_KING_OF_CARDS, Premi.KING_OF_CARDS)) {
    		UserPremi.STORED_KING_OF_CARDS = UserPremi.NEW_KING_OF_CARDS;
    		premioId = R.drawable.k_cards;
    	}else if (Premi.checkPremio(UserPremi.STORED_KING_OF_PREMIERA, UserPremi.NEW_KING_OF_PREMIERA, Premi.KING_OF_PREMIERA)){
    		UserPremi.STORED_KING_OF_PREMIERA = UserPremi.NEW_KING_OF_PREMIERA;
    		premioId = R.drawable.k_premiera;
    	}else if (Premi.checkPremio(UserPremi.STORED_KING_OF_ACES, UserPremi.NEW_KING_OF_ACES, Premi.KING_OF_ACES)){
    		UserPremi.STORED_KING_OF_ACES = UserPremi.NEW_KING_OF_ACES;
    		premioId = R.drawable.k_aces;
    	}else if (Premi.checkPremio(UserPremi.STORED_NAPOLI, UserPremi.NEW_NAPOLI, Premi.NAPOLI)) {
    		UserPremi.STORED_NAPOLI = UserPremi.NEW_NAPOLI;
    		premioId = R.drawable.napoli_prize;
    	}else if (Premi.checkPremio(UserPremi.STORED_KING_OF_KINGS, UserPremi.NEW_KING_OF_KINGS, Premi.KING_OF_KINGS)){
    		UserPremi.STORED_KING_OF_KINGS = UserPremi.NEW_KING_OF_KINGS;
    		premioId = R.drawable.k_kings_prize;
    	}
  		return premioId;
    }
    
    
    /**
     * Hand prizes always come first; game prizes are checked only when no hand prize is left,
     * again stopping at the first match. The last one uses checkPremioBackgroundKing instead of
     * checkPremio.
     */
    private int checkGamePremi(){
    	int prizeWon = checkHandPremi();
    	
    	if(prizeWon == -1){
    		if ( Premi.checkPremio (UserPremi.STORED_FIRST_WIN, UserPremi.NEW_FIRST_WIN, Premi.FIRST_WIN)) {
        		UserPremi.STORED_FIRST_WIN = UserPremi.NEW_FIRST_WIN;
        		prizeWon =  R.drawable.first_winner;
        	}else if ( Premi.checkPremio (UserPremi.STORED_BEST_WINNER_11, UserPremi.NEW_BEST_WINNER_11, Premi.BEST_WINNER_11)) {
        		UserPremi.STORED_BEST_WINNER_11 = UserPremi.NEW_BEST_WINNER_11;
        		prizeWon =  R.drawable.best_winner_11;
        	}else if ( Premi.checkPremio (UserPremi.STORED_BEST_WINNER_21, UserPremi.NEW_BEST_WINNER_21, Premi.BEST_WINNER_21)) {
        		UserPremi.STORED_BEST_WINNER_21 = UserPremi.NEW_BEST_WINNER_21;
        		prizeWon =  R.drawable.best_winner_21;
        	} else if ( Premi.checkPremio (UserPremi.STORED_GREAT_PLAYER, UserPremi.NEW_GREAT_PLAYER, Premi.GREAT_PLAYER)) {
        		UserPremi.STORED_GREAT_PLAYER = UserPremi.NEW_GREAT_PLAYER;
        		prizeWon =  R.drawable.great_player;
        	}else if ( Premi.checkPremio (UserPremi.STORED_PROFESSIONAL_PLAYER, UserPremi.NEW_PROFESSIONAL_PLAYER, Premi.PROFESSIONAL_PLAYER)) {
        		UserPremi.STORED_PROFESSIONAL_PLAYER = UserPremi.NEW_PROFESSIONAL_PLAYER;
        		prizeWon =  R.drawable.prof_player;
        	} else if ( Premi.checkPremio (UserPremi.STORED_MANIAC_PLAYER, UserPremi.NEW_MANIAC_PLAYER, Premi.MANIAC_PLAYER)) {
        		UserPremi.STORED_MANIAC_PLAYER = UserPremi.NEW_MANIAC_PLAYER;
        		prizeWon =  R.drawable.maniac_player;
        	}else if ( Premi.checkPremio (UserPremi.STORED_BEST_LOOSER, UserPremi.NEW_BEST_LOOSER, Premi.BEST_LOOSER)) {
        		UserPremi.STORED_BEST_LOOSER = UserPremi.NEW_BEST_LOOSER;
        		prizeWon =  R.drawable.best_loser;
        	}else if ( Premi.checkPremio (UserPremi.STORED_BASIC_WINNER, UserPremi.NEW_BASIC_WINNER, Premi.BASIC_WINNER)) {
        		UserPremi.STORED_BASIC_WINNER = UserPremi.NEW_BASIC_WINNER;
        		prizeWon =  R.drawable.basic_winner;
        	} else if ( Premi.checkPremio (UserPremi.STORED_ADVANCE_WINNER, UserPremi.NEW_ADVANCE_WINNER, Premi.ADVANCE_WINNER)) {
        		UserPremi.STORED_ADVANCE_WINNER = UserPremi.NEW_ADVANCE_WINNER;
        		prizeWon =  R.drawable.advance_winner;
        	}else if ( Premi.checkPremio (UserPremi.STORED_PRO_WINNER, UserPremi.NEW_PRO_WINNER, Premi.PRO_WINNER)) {
        		UserPremi.STORED_PRO_WINNER = UserPremi.NEW_PRO_WINNER;
        		prizeWon =  R.drawable.pro_winner;
        	}else if ( Premi.checkPremioBackgroundKing (UserPremi.STORED_BACKGROUND_KING, UserPremi.NEW_BACKGROUND_KING, Premi.BACKGROUND_KING)) {
        		UserPremi.STORED_BACKGROUND_KING = UserPremi.NEW_BACKGROUND_KING;
        		prizeWon =  R.drawable.bg_king;
        	}
    	}
    	return prizeWon;
    }
    

    @Override
	protected void onPause()   {
		// Music is paused only when the screen is left some other way than through the finish path
		// that sets continueMusic.
		if(isMusicEnabled && !continueMusic){
			MusicManager.pause();
		}
		super.onPause();
   }
   
   @Override
	protected void onResume()   {
	   	// Clears the flag set at finish so a later pause of this screen pauses the music again.
	   	if(isMusicEnabled) {
	   		continueMusic = false;
	   	}
		super.onResume();
   }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is swallowed, so Back never skips the remaining prizes;
        // repeated key events go on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	//nothing to do
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
