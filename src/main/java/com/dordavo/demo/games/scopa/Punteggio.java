/*
 * Shows the score screen after a Scopa hand. onCreate reads the captured cards, scope counts and
 * running totals from the launching Intent. computeNewPoints turns them into points for each
 * category and new totals, and saveHandPremi folds the player's captures into the static UserPremi
 * counters. The totals then decide whether the match is over, and the layout is filled with the
 * breakdown. Prizes move through two stages: the save*Premi methods raise UserPremi.NEW_* values,
 * the check*Premi methods promote one qualifying value to its STORED_* field, and saveGamePrizes
 * writes them to the private "ScopaPrefFile" preferences, while save_and_exit stores the match
 * state under "SM_" keys.
 */
package com.dordavo.demo.games.scopa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class Punteggio extends DordavoActivity {
	
	public static String TAG = "Scopa-Punteggio";
	
	public String NOME_PLAYER;
	/**
	 * Scope points for each side, copied from the Intent extras and added unchanged to that side's
	 * hand points.
	 */
	public int PUNTI_SCOPE_PLAYER, PUNTI_SCOPE_ANDROID;
	public String NOME_ANDROID;
	public RelativeLayout bg;
	/**
	 * Points earned in this hand alone; the matching total_* fields add them to the points carried
	 * in from earlier hands.
	 */
	public int hand_point_player;
	public int hand_point_and;
	public int total_user_points;
	public int total_and_points;
	public ArrayList<Carta> cardsTakenByPlayer;
	public ArrayList<Carta> cardsTakenByAnd;
	public int GAME_TYPE;
	/**
	 * youwin and gameended are set only when a side reaches GAME_POINT_LIMIT with a strictly
	 * higher total; draw is set when the limit is reached but the totals are equal, and in that
	 * case gameended stays false.
	 */
	boolean youwin = false;
	boolean gameended = false;
	boolean draw = false;
	/**
	 * Category results for each side: carte, denara, primiera and settebello hold 1 for the winner
	 * of that category and 0 otherwise (a tie gives 0 to both), while napoli holds the length of
	 * the denara run.
	 */
	int carte_player;
	int denara_player;
	int primiera_player;
	int settebello_player;
	int napoli_player;
	int  carte_and;
	int denara_and;
	int primiera_and;
	int settebello_and;
	int napoli_and;
	public int AND_LEVEL;
	/**
	 * Points each side had before this hand, as passed in by the caller; save_and_exit stores the
	 * new totals in their place for the next hand.
	 */
	public int current_player_points;
	public int current_and_points;
	public int GAME_POINT_LIMIT;
	public String TIPOLOGIA_CARTE;
	public boolean RESUMED;
	public long elapsedTime;
	public String TIME;
	public String TAVOLO;
	public boolean NAPOLI;
	/**
	 * The opposite of the DEALER extra, so the deal alternates between hands; it is only persisted
	 * by save_and_exit.
	 */
	public int next_dealer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//----------------------------------------------------
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		PreferenceManager.setDefaultValues(this, R.xml.preferences_scopa, false);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The music and effects preferences are read only when the master sound switch is on;
		// otherwise both flags keep their default false.
		boolean soundEnabled = sharedPref.getBoolean("enable_game_sound_key", false);
		if (soundEnabled){
    		isMusicEnabled = sharedPref.getBoolean("enable_game_sound_music_key", false);
    		isEffectsEnabled = sharedPref.getBoolean("enable_game_sound_effects_key", false);
    	}
		
		if (isMusicEnabled)
			MusicManager.start(this, 5);
		//----------------------------------------------------
    	
        Bundle b = this.getIntent().getExtras();
        // With no extras every field keeps its default (zero, false or null lists), and the
        // scoring below runs on those defaults.
        if(b!=null) {
        	
        	int currentDealer = b.getInt("DEALER");
        	if (currentDealer == GameInfo.DEALER_PLAYER)
        		this.next_dealer = GameInfo.DEALER_AND;
        	else
        		this.next_dealer = GameInfo.DEALER_PLAYER;
        	
        	Log.v(TAG, "************** next_dealer: " + this.next_dealer);
        	
        	TIME = b.getString("TIME");
        	
        	PUNTI_SCOPE_PLAYER = b.getInt("PUNTI_SCOPE_PLAYER");
        	PUNTI_SCOPE_ANDROID = b.getInt("PUNTI_SCOPE_ANDROID");
        	
        	GAME_TYPE = b.getInt("GAME_TYPE");
        	elapsedTime = b.getLong("E_TIME");
        	
        	current_player_points = b.getInt("current_player_points");
        	current_and_points = b.getInt("current_and_points");
        	
        	GAME_POINT_LIMIT = b.getInt("GAME_POINT_LIMIT");
        	TIPOLOGIA_CARTE =  b.getString("TIPOLOGIA_CARTE");
        	TAVOLO =  b.getString("TAVOLO");
        	RESUMED = b.getBoolean("RESUMED");
        	AND_LEVEL = b.getInt("AND_LEVEL");
        	NAPOLI = b.getBoolean("NAPOLI");
        	cardsTakenByAnd = (ArrayList<Carta>)b.getSerializable("cardsTakenByAnd");
        	cardsTakenByPlayer  = (ArrayList<Carta>)b.getSerializable("cardsTakenByPlayer");
        }
        
        String pName = sharedPref.getString("editNameTextPref", "");
        Log.v(TAG, "************** playerName: " + pName);
        this.NOME_PLAYER = pName;
        
        String andName = sharedPref.getString("editAndNameTextPref", "");
        Log.v(TAG, "************** andName: " + andName);
        this.NOME_ANDROID = andName;
        
        // Must run before the end-of-match check below, because it computes total_user_points and
        // total_and_points from the Intent values.
        this.computeNewPoints();
        // Only the player's captures feed the record counters in UserPremi; the opponent's cards
        // are not counted.
        this.saveHandPremi(PUNTI_SCOPE_PLAYER, this.cardsTakenByPlayer, this.NAPOLI);
    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int checkHeight = metrics.heightPixels;
        // Build.VERSION.SDK is a string, so it is parsed. From API level 4, GameUtilityBackwords
        // picks the standard or large layout from the screen height; older devices always get the
        // standard layout.
        if (Integer.parseInt(Build.VERSION.SDK) >= 4){
			boolean standardLayout = GameUtilityBackwords.getStandardLayout(getResources(), checkHeight);
			if (standardLayout)
        		setContentView(R.layout.punteggio);
        	else
        		setContentView(R.layout.punteggio_large_mdpi);
		} else
			setContentView(R.layout.punteggio);
        
        // The player's total is tested first, and the opponent's only when the player is below the
        // limit. Example with limit 11: player 12 and opponent 9 gives youwin; player 9 and
        // opponent 11 gives a loss; both 11 gives draw.
        if (this.total_user_points >= GAME_POINT_LIMIT){
			if (this.total_user_points > this.total_and_points){
				youwin = true;
				gameended = true;
			}else if (this.total_and_points > this.total_user_points){
				youwin = false;
				gameended = true;
			}else
				draw = true;
		}else if (this.total_and_points >= GAME_POINT_LIMIT){
			if (this.total_and_points > this.total_user_points){
				youwin = false;
				gameended = true;
			}else if (this.total_user_points > this.total_and_points){
				youwin = true;
				gameended = true;
			}else
				draw = true;
		}
        
        bg = (RelativeLayout) findViewById(R.id.bg_punteggio);
        
        TextView type_of_match = (TextView) findViewById(R.id.type_of_match);
        String type_of_match_text = "";
    	// Only limits of 5, 11, 21, 31 and 41 have a label; any other limit leaves the text empty.
    	if (GAME_POINT_LIMIT == 11)
    		type_of_match_text = this.getString(R.string.match_11);
    	else if (GAME_POINT_LIMIT == 21)
    		type_of_match_text = this.getString(R.string.match_21);
    	else if (GAME_POINT_LIMIT == 31)
    		type_of_match_text = this.getString(R.string.match_31);
    	else if (GAME_POINT_LIMIT == 41)
    		type_of_match_text = this.getString(R.string.match_41);
    	else if (GAME_POINT_LIMIT == 5)
    		type_of_match_text = this.getString(R.string.match_5);
    	
    	type_of_match.setText(type_of_match_text);
        
        TextView and_name = (TextView) findViewById(R.id.and_label);
        and_name.setText(NOME_ANDROID);
        
        TextView time_tv = (TextView) findViewById(R.id.time);
        time_tv.setText(TIME);
        
        TextView player_name_tv = (TextView) findViewById(R.id.user_label);
        player_name_tv.setText(NOME_PLAYER);
        
        TextView current_user_points_tv = (TextView) findViewById(R.id.current_user_points);
        current_user_points_tv.setText(""+current_player_points);
        
        TextView current_and_points_tv = (TextView) findViewById(R.id.current_and_points);
        current_and_points_tv.setText(""+current_and_points);
        
        TextView user_cards = (TextView) findViewById(R.id.user_cards);
        user_cards.setText(""+carte_player);
        TextView and_cards = (TextView) findViewById(R.id.and_cards);
        and_cards.setText(""+carte_and);
        
        TextView user_denara = (TextView) findViewById(R.id.user_denara);
        user_denara.setText(""+denara_player);
        TextView and_denara = (TextView) findViewById(R.id.and_denara);
        and_denara.setText(""+denara_and);
        
        TextView user_scope = (TextView) findViewById(R.id.user_scope);
        user_scope.setText(""+this.PUNTI_SCOPE_PLAYER);
        TextView and_scope = (TextView) findViewById(R.id.and_scope);
        and_scope.setText(""+this.PUNTI_SCOPE_ANDROID);
        
        TextView user_settebello = (TextView) findViewById(R.id.user_settebello);
        user_settebello.setText(""+settebello_player);
        TextView and_settebello = (TextView) findViewById(R.id.and_settebello);
        and_settebello.setText(""+settebello_and);
        
        
        TextView user_premiera = (TextView) findViewById(R.id.user_premiera);
        user_premiera.setText(""+primiera_player);
        TextView and_premiera = (TextView) findViewById(R.id.and_premiera);
        and_premiera.setText(""+primiera_and);
        
        
        // The napoli rows are hidden by default in the layout and are shown only in games played
        // with that rule.
        if (this.NAPOLI){
        	TextView user_napoli_label = (TextView) findViewById(R.id.user_napoli_label);
        	user_napoli_label.setVisibility(View.VISIBLE);
            TextView user_napoli = (TextView) findViewById(R.id.user_napoli);
            user_napoli.setVisibility(View.VISIBLE);
            user_napoli.setText(""+napoli_player);
            TextView and_napoli_label = (TextView) findViewById(R.id.and_napoli_label);
        	and_napoli_label.setVisibility(View.VISIBLE);
            TextView and_napoli = (TextView) findViewById(R.id.and_napoli);
            and_napoli.setVisibility(View.VISIBLE);
            and_napoli.setText(""+napoli_and);
        }
        
        TextView user_points = (TextView) findViewById(R.id.user_points);
        user_points.setText(""+hand_point_player);
        TextView and_points = (TextView) findViewById(R.id.and_points);
        and_points.setText(""+hand_point_and);
        
        TextView total_points_player = (TextView) findViewById(R.id.total_points_player);
        total_points_player.setText(""+total_user_points);
        TextView total_points_and = (TextView) findViewById(R.id.total_points_and);
        total_points_and.setText(""+total_and_points);
        
        final ImageButton menu_sel = (ImageButton) findViewById(R.id.exit_sel);
        final ImageButton menu = (ImageButton) findViewById(R.id.exit);
        
        menu.setBackgroundResource(R.drawable.menu);
        // The separate exit_sel view acts as the pressed highlight: it is shown on ACTION_DOWN and
        // hidden on ACTION_UP, which also pauses the music and closes the screen. Any other action
        // returns false so it is not consumed.
        menu.setOnTouchListener(new ImageButton.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					menu.setBackgroundResource(R.drawable.menu);
					menu_sel.setVisibility(View.VISIBLE);
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					menu.setBackgroundResource(R.drawable.menu);
					menu_sel.setVisibility(View.INVISIBLE);
					//---------------------------------- sound
					if (isMusicEnabled)
						MusicManager.pause();
					finish();
					return true;
				}
				return false;
			}
		});
        
        this.showDemoAlert();
	}
	
	
	/**
	 * Builds a non-cancelable dialog on every creation of this screen. Its positive button opens a
	 * store page through an ACTION_VIEW Intent, and its negative button only dismisses the dialog.
	 */
	public void showDemoAlert(){
		Log.always(TAG, "getPackageName(): " + getPackageName());
	  	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	  	alt_bld.setMessage(R.string.demo_body)
	  	.setCancelable(false)
	  	.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
	  		public void onClick(DialogInterface dialog, int id) {
				//Click "Buy"
	  			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.example.games.scopa"));
    			startActivity(marketIntent);
	  		}
	  	}) 
	  	.setNegativeButton(R.string.demo_continue, new DialogInterface.OnClickListener() {
	  		public void onClick(DialogInterface dialog, int which) {
	  			//nothing
	  		}
	  	});
	  	AlertDialog alert = alt_bld.create();
	  	alert.setTitle("Scopa Demo");
	  	alert.setIcon(android.R.drawable.ic_dialog_alert);
	  	alert.show();
	}
	
	/**
	 * Picks the win or lose image from youwin alone, so a drawn or unfinished match shows the lose
	 * image. The claps effect plays only on a win.
	 */
	private void showEndOfTheGame() {
		
		ImageView win_loose = (ImageView) findViewById(R.id.win_loose);
		
		if (youwin){
			win_loose.setBackgroundResource(R.drawable.you_win);
			if (isEffectsEnabled){
    			SoundManager.playSound(this, SoundManager.CLAPS_WINNING_GAME);
    		}
		}
		else
			win_loose.setBackgroundResource(R.drawable.you_loose);
		
		if (isMusicEnabled)
			MusicManager.start(this, 5);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int H = metrics.heightPixels;
		
		// The starting offset is the screen height in pixels multiplied by scaledDensity. For
		// example, 800 px at density 1.5 starts the image 1200 px below its place, and it slides
		// up to its layout position over 1500 ms.
		float fH = H;
		float fDensity = metrics.scaledDensity;
		fH = fH*fDensity;
		 
		Log.v(TAG, "fH: " + fH);
		
		Animation aDx = new TranslateAnimation(0, 0, fH, 0);
		
		// If the bounce interpolator cannot be loaded, the exception is swallowed and the
		// animation keeps its default interpolator.
		try{
			Interpolator iPol =  AnimationUtils.loadInterpolator(this,
	                android.R.anim.bounce_interpolator);
			aDx.setInterpolator(iPol); 	
		}catch(Exception e){};
			
		aDx.setDuration(1500);
		
		win_loose.setVisibility(View.VISIBLE);
		win_loose.startAnimation(aDx);
        
        
        
	}
	
    
    /**
     * Splits each side's captures by suit. It counts denara, records who holds the seven of
     * denara, and, under the napoli rule, collects the denara numbers. It then awards each
     * category to the side with the strictly higher count and sums the categories with the scope
     * points. Example: player takes 22 cards to 18, 6 denara to 4, loses primiera, holds the
     * settebello, has no run and 2 scope, giving 1+1+0+1+0+2 = 5 hand points.
     */
    private void computeNewPoints() {
		
    	int denara_counter_pl = 0;
		int primiera_points_player = 0;
		ArrayList<Carta> denara, spade, bastoni, coppe;
		int d, s, b, c;
		ArrayList<Integer> denaraPlayer = new ArrayList<Integer>();
		ArrayList<Integer> denaraAnd = new ArrayList<Integer>();
		
		// A null list is skipped, leaving that side with zero denara and zero primiera value.
		if (this.cardsTakenByPlayer != null){
			
			denara = new  ArrayList<Carta>();
			spade = new  ArrayList<Carta>();
			bastoni = new  ArrayList<Carta>();
			coppe = new  ArrayList<Carta>();

			for (Carta carta : this.cardsTakenByPlayer) {
				if (carta!= null){
					if (carta.getSeme()==Carta.DENARA){
						denara_counter_pl++;
						denara.add(carta);
						if (this.NAPOLI){
							denaraPlayer.add(carta.getNumero());
						}
						// The player loop sets the opponent's flag to 0, and the opponent loop
						// sets the player's to 0 if it finds the card, so at most one side ends
						// with settebello 1.
						if (carta.getNumero()==7){
							settebello_player = 1;
							settebello_and = 0;
						}
					}else if (carta.getSeme()==Carta.SPADE)
						spade.add(carta);
					else if (carta.getSeme()==Carta.BASTONI)
						bastoni.add(carta);
					else if (carta.getSeme()==Carta.COPPE)
						coppe.add(carta);	
				}
				
				
			}
			
			//-------------------------------------------------------------
			d = getBestValueForPrimiera(denara);
			s = getBestValueForPrimiera(spade);
			b = getBestValueForPrimiera(bastoni);
			c = getBestValueForPrimiera(coppe);
			// Primiera value is the sum of the best card value in each of the four suits. A suit
			// with no cards adds 0.
			primiera_points_player = d+s+b+c;
			//-------------------------------------------------------------
		}
		
		int denara_counter_and = 0;
		int primiera_points_and = 0;
		if (this.cardsTakenByAnd != null){
			
			denara = new  ArrayList<Carta>();
			spade = new  ArrayList<Carta>();
			bastoni = new  ArrayList<Carta>();
			coppe = new  ArrayList<Carta>();

			for (Carta carta : this.cardsTakenByAnd){
				if (carta!= null){
					if (carta.getSeme()==Carta.DENARA){
						denara_counter_and++;
						denara.add(carta);
						if (this.NAPOLI){
							denaraAnd.add(carta.getNumero());
						}
						if (carta.getNumero()==7){
							settebello_player = 0;
							settebello_and = 1;
						}
					}else if (carta.getSeme()==Carta.SPADE)
						spade.add(carta);
					else if (carta.getSeme()==Carta.BASTONI)
						bastoni.add(carta);
					else if (carta.getSeme()==Carta.COPPE)
						coppe.add(carta);
				}
			}
			
			//-------------------------------------------------------------
			d = getBestValueForPrimiera(denara);
			s = getBestValueForPrimiera(spade);
			b = getBestValueForPrimiera(bastoni);
			c = getBestValueForPrimiera(coppe);
			primiera_points_and = d+s+b+c;
			//-------------------------------------------------------------
		}
		
		// The cards point is decided only when both lists are present; otherwise carte_player and
		// carte_and keep their previous values.
		if (this.cardsTakenByAnd != null && this.cardsTakenByPlayer != null){
			if (this.cardsTakenByPlayer.size() > this.cardsTakenByAnd.size()){
				this.carte_player = 1;
				this.carte_and = 0;
			}else if (this.cardsTakenByAnd.size() > this.cardsTakenByPlayer.size()){
				this.carte_player = 0;
				this.carte_and = 1;
			}else{
				this.carte_player = 0;
				this.carte_and = 0;
			}
		}
		//-------------------------------------------------------------
		if (primiera_points_player > primiera_points_and){
			this.primiera_player = 1;
			this.primiera_and = 0;
		}else if (primiera_points_and > primiera_points_player){
			this.primiera_player = 0;
			this.primiera_and = 1;
		}else{
			this.primiera_player = 0;
			this.primiera_and = 0;
		}
		//-------------------------------------------------------------
		if (denara_counter_pl > denara_counter_and){
			this.denara_player = 1;
			this.denara_and = 0;
		}else if (denara_counter_and > denara_counter_pl){
			this.denara_player = 0;
			this.denara_and = 1;
		}else{
			this.denara_player = 0;
			this.denara_and = 0;
		}
		//-------------------------------------------------------------
		this.napoli_player = napoliCounter(denaraPlayer, NAPOLI);
		this.napoli_and = napoliCounter(denaraAnd, NAPOLI);
		
		Log.always(TAG, "napoli_player: " + this.napoli_player);
		Log.always(TAG, "denara_player: " + this.denara_player);
		Log.always(TAG, "primiera_player: " + this.primiera_player);
		Log.always(TAG, "carte_player: " + this.carte_player);
		Log.always(TAG, "settebello_player: " + this.settebello_player);
		Log.always(TAG, "PUNTI_SCOPE_PLAYER: " + this.PUNTI_SCOPE_PLAYER);
		
		this.hand_point_player = this.napoli_player + this.denara_player + this.primiera_player + this.carte_player + this.settebello_player + this.PUNTI_SCOPE_PLAYER;
		
		Log.always(TAG, "napoli_and: " + this.napoli_and);
		Log.always(TAG, "denara_and: " + this.denara_and);
		Log.always(TAG, "primiera_and: " + this.primiera_and);
		Log.always(TAG, "carte_and: " + this.carte_and);
		Log.always(TAG, "settebello_and: " + this.settebello_and);
		Log.always(TAG, "PUNTI_SCOPE_ANDROID: " + this.PUNTI_SCOPE_ANDROID);
		
		this.hand_point_and = this.napoli_and + this.denara_and + this.primiera_and + this.carte_and + this.settebello_and + this.PUNTI_SCOPE_ANDROID;
		
		Log.always(TAG, "current_player_points: " + this.current_player_points);
		Log.always(TAG, "hand_point_player: " + this.hand_point_player);
		this.total_user_points = this.current_player_points + this.hand_point_player;
		
		Log.always(TAG, "current_and_points: " + this.current_and_points);
		Log.always(TAG, "hand_point_and: " + this.hand_point_and);
		this.total_and_points = this.current_and_points + this.hand_point_and;
		
	}


	// Length of the run of denara starting from the ace (1, 2, 3, ...); counts only from 3 up
	private int napoliCounter(ArrayList<Integer> denara, boolean napoli) {
    	int retVal = 0;
		int counter = 0;
		if (napoli && denara!=null && denara.size()>=3){
			Collections.sort(denara);
			
			int check = 1;
			for (Integer den : denara) {
				if (den != check)
					break;
				else{
					counter++;
					check++;
				}
			}
			
			if (counter >= 3)
				retVal = counter;
			
		}
		
		return retVal;
	}
    
    
	/**
	 * Returns the highest getValueForPrimiera among the given cards, or 0 for an empty list. The
	 * list must not be null.
	 */
	private int getBestValueForPrimiera(ArrayList<Carta> carte){
    	int retVal = 0;
    	
    	Carta app_c;
    	for(int i=0; i<carte.size(); i++){
			app_c = carte.get(i);
			if (app_c.getValueForPrimiera() > retVal)
				retVal = app_c.getValueForPrimiera();
		}
    	
    	return retVal;
    }
    

   
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Result code OK with request 200 shows the end-of-match animation and then persists
       // prizes; with request 300 it only persists prizes. Any other result is ignored.
       if (resultCode == Activity.RESULT_OK && requestCode == 200) {
    	   showEndOfTheGame();
    	   saveGamePrizes();
       }else if (resultCode == Activity.RESULT_OK && requestCode == 300) {
    	   saveGamePrizes();
       }
    }
    
    /**
     * Writes the STORED_* values of most prizes and the NEW_* counters of the others to the
     * private "ScopaPrefFile" preferences, together with the app's SCOPA_VERSION. commit writes
     * synchronously, and its boolean result is not checked.
     */
    private void saveGamePrizes() {
		// store the data

		SharedPreferences userData = this.getSharedPreferences("ScopaPrefFile", MODE_PRIVATE);

		SharedPreferences.Editor editor = userData.edit();
		
		editor.putInt("BEST_WINNER_11", UserPremi.STORED_BEST_WINNER_11);
		editor.putInt("BEST_WINNER_21", UserPremi.STORED_BEST_WINNER_21);
		editor.putInt("GREAT_PLAYER", UserPremi.NEW_GREAT_PLAYER);
		editor.putInt("PROFESSIONAL_PLAYER", UserPremi.NEW_PROFESSIONAL_PLAYER);
		editor.putInt("MANIAC_PLAYER", UserPremi.NEW_MANIAC_PLAYER);
		editor.putInt("BEST_LOOSER", UserPremi.STORED_BEST_LOOSER);
		editor.putInt("KING_OF_SCOPA", UserPremi.STORED_KING_OF_SCOPA);
		editor.putInt("KING_OF_DENARA", UserPremi.STORED_KING_OF_DENARA);
		editor.putInt("KING_OF_CARDS", UserPremi.STORED_KING_OF_CARDS);
		editor.putInt("KING_OF_PREMIERA", UserPremi.STORED_KING_OF_PREMIERA);
		editor.putInt("KING_OF_ACES", UserPremi.STORED_KING_OF_ACES);
		editor.putInt("FIRST_WIN", UserPremi.STORED_FIRST_WIN);
		editor.putString(Premi.CONST_BACKGROUND_KING, UserPremi.NEW_BACKGROUND_KING);
		editor.putInt(Premi.CONST_NAPOLI, UserPremi.STORED_NAPOLI);
		editor.putInt(Premi.CONST_KING_OF_KINGS, UserPremi.STORED_KING_OF_KINGS);
		editor.putInt(Premi.CONST_BASIC_WINNER, UserPremi.NEW_BASIC_WINNER);
		editor.putInt(Premi.CONST_ADVANCE_WINNER, UserPremi.NEW_ADVANCE_WINNER);
		editor.putInt(Premi.CONST_PRO_WINNER, UserPremi.NEW_PRO_WINNER);
		editor.putInt("SCOPA_VERSION", ScopaHome.SCOPA_VERSION);

		editor.commit();

	}

	public void save_and_exit() {

		// store the data

		SharedPreferences userData = this.getSharedPreferences("ScopaPrefFile", MODE_PRIVATE);

		SharedPreferences.Editor editor = userData.edit();
		
		
		// The "SM_" keys hold what a later launch needs to continue the match: the new totals
		// become the next hand's current points, and SM_continue and SM_RESUMED are both set to
		// true.
		editor.putInt("SM_DEALER", this.next_dealer);
		editor.putString("SM_TIME", this.TIME);
		editor.putInt("SM_current_player_points", this.total_user_points);
		editor.putInt("SM_current_and_points", this.total_and_points);
		editor.putLong("SM_E_TIME", this.elapsedTime);
		editor.putBoolean("SM_continue", true);
		editor.putInt("SM_GAME_POINT_LIMIT", this.GAME_POINT_LIMIT);
		editor.putString("SM_TIPOLOGIA_CARTE", this.TIPOLOGIA_CARTE);
		editor.putString("SM_TAVOLO", this.TAVOLO);
		editor.putBoolean("SM_RESUMED", true);
		editor.putInt("SM_AND_LEVEL", AND_LEVEL);
		editor.putBoolean("SM_NAPOLI", NAPOLI);
		editor.putInt("SM_GAME_TYPE", GAME_TYPE);
		
		editor.commit();
		
		if (isMusicEnabled){
			MusicManager.pause();
		}

		finish();

	}
	
	/**
	 * Counts the denara, the sevens of any suit, the aces and the tens in the given cards, and
	 * raises each UserPremi.NEW_* record only when this hand beats it. Example: 3 aces against a
	 * stored record of 2 sets NEW_KING_OF_ACES to 3.
	 */
	public void saveHandPremi(int scope, ArrayList<Carta> cards, boolean napoli){
		
		int carte = cards.size();
		int denara=0, premiera=0, assi=0, kings = 0;
		ArrayList<Integer> denaraNapoli = new ArrayList<Integer>();
		
		for (Carta carta : cards) {
			if (carta.getSeme()==Carta.DENARA){
				denara++;
				denaraNapoli.add(carta.getNumero());
			}if (carta.getNumero()==7)
				premiera++;
			if (carta.getNumero()==1)
				assi++;
			if (carta.getNumero()==10)
				kings++;
		}
		
		UserPremi.NEW_KING_OF_SCOPA = scope > UserPremi.NEW_KING_OF_SCOPA ? scope : UserPremi.NEW_KING_OF_SCOPA;
		UserPremi.NEW_KING_OF_ACES = assi > UserPremi.NEW_KING_OF_ACES ? assi : UserPremi.NEW_KING_OF_ACES;
		UserPremi.NEW_KING_OF_CARDS = carte > UserPremi.NEW_KING_OF_CARDS ? carte : UserPremi.NEW_KING_OF_CARDS;
		UserPremi.NEW_KING_OF_DENARA = denara > UserPremi.NEW_KING_OF_DENARA ? denara : UserPremi.NEW_KING_OF_DENARA;
		UserPremi.NEW_KING_OF_PREMIERA = premiera > UserPremi.NEW_KING_OF_PREMIERA ? premiera : UserPremi.NEW_KING_OF_PREMIERA;
		
		// Denara numbers are collected whatever the rule, but napoliCounter returns 0 unless
		// napoli is true.
		int n = napoliCounter(denaraNapoli, napoli);
		UserPremi.NEW_NAPOLI = n > UserPremi.NEW_NAPOLI ? n : UserPremi.NEW_NAPOLI;
		
		UserPremi.NEW_KING_OF_KINGS = kings > UserPremi.NEW_KING_OF_KINGS ? kings : UserPremi.NEW_KING_OF_KINGS;
		
	}
	
	/**
	 * Tests the hand prizes in a fixed order and, for the first one Premi.checkPremio accepts,
	 * copies the NEW_* value into STORED_* and returns that prize's drawable. At most one prize is
	 * promoted per call, and -1 means none qualified.
	 */
	private int checkHandPremi() {
		
		int premioId = -1;
		
		if(Premi.checkPremio(UserPremi.STORED_KING_OF_SCOPA, UserPremi.NEW_KING_OF_SCOPA, Premi.KING_OF_SCOPA)){
			UserPremi.STORED_KING_OF_SCOPA = UserPremi.NEW_KING_OF_SCOPA;
			premioId = R.drawable.k_scopa;
		} else if(Premi.checkPremio(UserPremi.STORED_KING_OF_DENARA, UserPremi.NEW_KING_OF_DENARA, Premi.KING_OF_DENARA)){
			UserPremi.STORED_KING_OF_DENARA = UserPremi.NEW_KING_OF_DENARA;
			premioId = R.drawable.k_denara;
		} else if(Premi.checkPremio(UserPremi.STORED_KING_OF_CARDS, UserPremi.NEW_KING_OF_CARDS, Premi.KING_OF_CARDS)){
			UserPremi.STORED_KING_OF_CARDS = UserPremi.NEW_KING_OF_CARDS;
			premioId = R.drawable.k_cards;
		} else if(Premi.checkPremio(UserPremi.STORED_KING_OF_PREMIERA, UserPremi.NEW_KING_OF_PREMIERA, Premi.KING_OF_PREMIERA)){
			UserPremi.STORED_KING_OF_PREMIERA = UserPremi.NEW_KING_OF_PREMIERA;
			premioId = R.drawable.k_premiera;
		} else if(Premi.checkPremio(UserPremi.STORED_KING_OF_ACES, UserPremi.NEW_KING_OF_ACES, Premi.KING_OF_ACES)){
			UserPremi.STORED_KING_OF_ACES = UserPremi.NEW_KING_OF_ACES;
			premioId = R.drawable.k_aces;
		} else if(Premi.checkPremio(UserPremi.STORED_NAPOLI, UserPremi.NEW_NAPOLI, Premi.NAPOLI)){
			UserPremi.STORED_NAPOLI = UserPremi.NEW_NAPOLI;
			premioId = R.drawable.napoli_prize;
		} else if(Premi.checkPremio(UserPremi.STORED_KING_OF_KINGS, UserPremi.NEW_KING_OF_KINGS, Premi.KING_OF_KINGS)){
			UserPremi.STORED_KING_OF_KINGS = UserPremi.NEW_KING_OF_KINGS;
			premioId = R.drawable.k_kings_prize;
		}
		
		return premioId;
		
	}
	
	/**
	 * Updates the match-level prize counters. Winning while the opponent has 0 points sets the 11
	 * or 21 record to one more than the limit. A win also raises the counter for the opponent
	 * level, and losing with 0 points sets the looser flag. The three play counters are raised on
	 * every call.
	 */
	public void saveGamePremi(boolean won, int p1Points, int cpuPoints, int gamePoints, String background, int CPULevel) {
		if (won && cpuPoints == 0){
			if (gamePoints == 11)
				UserPremi.NEW_BEST_WINNER_11 = 12;
			if (gamePoints == 21)
				UserPremi.NEW_BEST_WINNER_21 = 22;
		}
		
		if (won){
			if (CPULevel == GameInfo.MODE_BASIC)
				UserPremi.NEW_BASIC_WINNER++;
			else if (CPULevel == GameInfo.MODE_EXPERT)
				UserPremi.NEW_ADVANCE_WINNER++;
			else if (CPULevel == GameInfo.MODE_PRO)
				UserPremi.NEW_PRO_WINNER++;
		}
		
		if (!won && p1Points == 0){
			UserPremi.NEW_BEST_LOOSER = 1;
		}
		
		if (won)
			UserPremi.NEW_FIRST_WIN = 1;
		
		UserPremi.NEW_GREAT_PLAYER++;
		UserPremi.NEW_MANIAC_PLAYER++;
		UserPremi.NEW_PROFESSIONAL_PLAYER++;
		
		Log.v("USER_PREMI", "NEW_BACKGROUND_KING: " + UserPremi.NEW_BACKGROUND_KING);
		
		// The backgrounds are kept as one comma-separated string. A background is appended only
		// when the string does not already contain it as a substring, so repeated games on the
		// same table do not add duplicates.
		if (UserPremi.NEW_BACKGROUND_KING == null || UserPremi.NEW_BACKGROUND_KING.equalsIgnoreCase("")){
			Log.v("USER_PREMI", "ELSE NEW_BACKGROUND_KING");
			UserPremi.NEW_BACKGROUND_KING = background;
		}else{
			Log.v("USER_PREMI", "NEW_BACKGROUND_KING != null");
			if (!UserPremi.NEW_BACKGROUND_KING.contains(background)){
				Log.v("USER_PREMI", "!NEW_BACKGROUND_KING.contains(background)");
				UserPremi.NEW_BACKGROUND_KING += "," + background;
			}
		}
		
	}
	
	/**
	 * Hand prizes take priority; the match prizes are tested in their own fixed order only when no
	 * hand prize qualified. At most one prize drawable is returned, or -1 when there is none.
	 */
	private int checkGamePremi() {
		
		int prizeWon = checkHandPremi();
		
		if (prizeWon == -1){
			
			if(Premi.checkPremio(UserPremi.STORED_FIRST_WIN, UserPremi.NEW_FIRST_WIN, Premi.FIRST_WIN)){
				UserPremi.STORED_FIRST_WIN = UserPremi.NEW_FIRST_WIN;
				prizeWon = R.drawable.first_winner;
			} else if(Premi.checkPremio(UserPremi.STORED_BEST_WINNER_11, UserPremi.NEW_BEST_WINNER_11, Premi.BEST_WINNER_11)){
				UserPremi.STORED_BEST_WINNER_11 = UserPremi.NEW_BEST_WINNER_11;
				prizeWon = R.drawable.best_winner_11;
			} else if(Premi.checkPremio(UserPremi.STORED_BEST_WINNER_21, UserPremi.NEW_BEST_WINNER_21, Premi.BEST_WINNER_21)){
				UserPremi.STORED_BEST_WINNER_21= UserPremi.NEW_BEST_WINNER_21;
				prizeWon = R.drawable.best_winner_21;
			} else if(Premi.checkPremio(UserPremi.STORED_GREAT_PLAYER, UserPremi.NEW_GREAT_PLAYER, Premi.GREAT_PLAYER)){
				UserPremi.STORED_GREAT_PLAYER = UserPremi.NEW_GREAT_PLAYER;
				prizeWon = R.drawable.great_player;
			} else if(Premi.checkPremio(UserPremi.STORED_PROFESSIONAL_PLAYER, UserPremi.NEW_PROFESSIONAL_PLAYER, Premi.PROFESSIONAL_PLAYER)){
				UserPremi.STORED_PROFESSIONAL_PLAYER = UserPremi.NEW_PROFESSIONAL_PLAYER;
				prizeWon = R.drawable.prof_player;
			} else if(Premi.checkPremio(UserPremi.STORED_MANIAC_PLAYER, UserPremi.NEW_MANIAC_PLAYER, Premi.MANIAC_PLAYER)){
				UserPremi.STORED_MANIAC_PLAYER = UserPremi.NEW_MANIAC_PLAYER;
				prizeWon = R.drawable.maniac_player;
			} else if(Premi.checkPremio(UserPremi.STORED_BEST_LOOSER, UserPremi.NEW_BEST_LOOSER, Premi.BEST_LOOSER)){
				UserPremi.STORED_BEST_LOOSER = UserPremi.NEW_BEST_LOOSER;
				prizeWon = R.drawable.best_loser;
			} else if(Premi.checkPremio(UserPremi.STORED_BASIC_WINNER, UserPremi.NEW_BASIC_WINNER, Premi.BASIC_WINNER)){
				UserPremi.STORED_BASIC_WINNER = UserPremi.NEW_BASIC_WINNER;
				prizeWon = R.drawable.basic_winner;
			} else if(Premi.checkPremio(UserPremi.STORED_ADVANCE_WINNER, UserPremi.NEW_ADVANCE_WINNER, Premi.ADVANCE_WINNER)){
				UserPremi.STORED_ADVANCE_WINNER = UserPremi.NEW_ADVANCE_WINNER;
				prizeWon = R.drawable.advance_winner;
			} else if(Premi.checkPremio(UserPremi.STORED_PRO_WINNER, UserPremi.NEW_PRO_WINNER, Premi.PRO_WINNER)){
				UserPremi.STORED_PRO_WINNER = UserPremi.NEW_PRO_WINNER;
				prizeWon = R.drawable.pro_winner;
			} else if(Premi.checkPremioBackgroundKing(UserPremi.STORED_BACKGROUND_KING, UserPremi.NEW_BACKGROUND_KING, Premi.BACKGROUND_KING)){
				UserPremi.STORED_BACKGROUND_KING = UserPremi.NEW_BACKGROUND_KING;
				prizeWon = R.drawable.bg_king;
			}
			
		}
		
		return prizeWon;
		
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //catch back button event
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	// Back during an unfinished match asks for confirmation and consumes the key. Once the
        	// match has ended, or for repeated or other keys, the default handling applies.
        	if (!gameended){
        		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        	  	alt_bld.setMessage(R.string.exiting_match)
        	  	.setCancelable(false)
        	  	.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	  		public void onClick(DialogInterface dialog, int id) {
        	  			//---------------------------------- sound
    					if (isMusicEnabled)
    						MusicManager.pause();
    					finish();
        	  		}
        	  	}) 
        	  	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        	  		public void onClick(DialogInterface dialog, int which) {
        	  			dialog.cancel();
        	  		}
        	  	});
        	  	AlertDialog alert = alt_bld.create();
        	  	alert.setTitle("Exiting match");
        	  	alert.setIcon(android.R.drawable.ic_dialog_alert);
        	  	alert.show();
        	  	return true;
        	}
        }

        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		// Music keeps playing across the pause only when continueMusic is true.
		if (isMusicEnabled && !continueMusic){
			MusicManager.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		if (isMusicEnabled){
			MusicManager.start(this, 0);
		}
		super.onResume();
	}

	/**
	 * All three flags default to false; onCreate sets the first two from preferences.
	 */
	boolean isMusicEnabled, isEffectsEnabled, continueMusic;

}
