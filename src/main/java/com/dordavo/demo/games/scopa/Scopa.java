/*
 * Runs one round of the card game between the player and the AND side, from dealing to scoring.
 * onCreate reads preferences and intent extras, binds the header and footer views and starts
 * InitializeScopa; its background step picks a screen-size layout profile and builds the 40-card
 * deck, and its completion calls putCardsOnTable to deal. Turns alternate between the cardListener
 * drag handler for the player and andMoves for the AND side, and the capture-completion methods
 * decide scope and whose turn is next. The hand and table state lives in paired HashMaps keyed by
 * drawable resource id, and most sequencing runs through mHandler.postDelayed callbacks timed to
 * animation lengths and guarded by the active flag. When the sixth deal is played out, leftover
 * table cards go to the last taker and showHandScore hands the totals to Punteggio.
 */
package com.dordavo.demo.games.scopa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * Game state is kept in instance fields, but most view references and several settings are static,
 * so onCreate reassigns them each time the activity is created.
 */
public class Scopa extends DordavoActivity {
	
	protected static final String TAG = "Scopa";
	
	private static final byte[] SALT = new byte[] { 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
	
	/**
	 * Scale applied to a card's width and height while it lies on the table, set by the chosen
	 * set*Positions profile; with 0.7 a 116x185 card becomes (int)81.2 x (int)129.5 = 81x129
	 * pixels.
	 */
	public static double xFactor;

	/**
	 * Parsed from the cpu_level_preference string, or taken from the extras on a resumed game; in
	 * this class it is stored and then passed on to Punteggio by showHandScore.
	 */
	public int AND_LEVEL;
	/**
	 * Elapsed milliseconds carried over from earlier hands; putCardsOnTable subtracts it from the
	 * current clock so that the chronometer resumes from that value instead of zero.
	 */
	public long E_TIME;
	
	/**
	 * Cleared when the activity finishes; the delayed Runnables posted to mHandler test it first,
	 * so callbacks that arrive after finish() leave the views and maps alone.
	 */
	boolean active;
	
	/* animations */
	private float cardInitAnimationYPosition; 

	/**
	 * The 40-card deck built in InitializeScopa, shuffled in putCardsOnTable and then consumed
	 * front to back through the position index: 4 table cards plus 6 deals of 3+3 hand cards use
	 * exactly 40.
	 */
	ArrayList<Carta> carte;
	/**
	 * Deal counter: 1 after the first deal, incremented by giveCards; theEndOfTheHand treats 5 as
	 * the next-to-last deal and 6 as the last one.
	 */
	int NUMERO_MANI;
	/**
	 * Overwritten by the DEALER extra when extras exist; the side that does not deal plays first,
	 * which is why putCardsOnTable and giveCards branch on it.
	 */
	public int dealer = GameInfo.DEALER_PLAYER;
	public int TURN = GameInfo.TURN_AND;

	/* GUI */
	// la finestra
	RelativeLayout bg;

	// carte
	protected BitmapFactory.Options bmpFactoryOptions;
	/**
	 * Enlargement applied to a hand card while it is pressed; 1.2 turns a 116x185 card into
	 * (int)139.2 x 222 = 139x222 pixels.
	 */
	protected double magnify = 1.5;
	/**
	 * Defaults matching the WVGA profile; the set*Positions method picked in InitializeScopa
	 * overwrites these before any card is laid out.
	 */
	public int cardHeight = 185;
	public int cardWidth = 116;
	public int deviceWidth = 480;
	public int deviceHeight = 800;

	// collezioni carte
	HashMap<Integer, UserCard> userHandCards;
	/**
	 * Hand and table state is kept in pairs of maps keyed by the same drawable resource id, one
	 * with the card model and one with its ImageView; code that moves a card removes it from both
	 * maps of one pair and adds it to both of the other.
	 */
	HashMap<Integer, ImageView> userHandCardsImgs;

	/**
	 * The AND hand, keyed like the player's hand; the image shows the card back until
	 * andMovesOrTakeAnimation decodes the face bitmap.
	 */
	HashMap<Integer, UserCard> andHandCards;
	HashMap<Integer, ImageView> andHandCardsImgs;

	/**
	 * Cards currently on the table; theEndOfTheHand sweeps whatever remains here at the end of the
	 * sixth deal.
	 */
	HashMap<Integer, UserCard> tableCurrentCards;
	HashMap<Integer, ImageView> tableCurrentCardsImgs;

	/**
	 * Rotation in degrees last applied to each table card, keyed by resource id; capture
	 * animations and the touch-down reset start from this value, so a card needs an entry before
	 * it is touched or taken, since unboxing a missing Float would throw.
	 */
	HashMap<Integer, Float> cardsOnTheTableInclination;

	/**
	 * Piles of captured cards, filled by the addCardFrom* methods and serialized to Punteggio at
	 * the end of the round.
	 */
	ArrayList<Carta> cardsTakenByPlayer = new ArrayList<Carta>();
	ArrayList<Carta> cardsTakenByAnd = new ArrayList<Carta>();
	/**
	 * Last play of each side, filled while a move is animated and shown by ShowLastHand through
	 * showLasthandListener.
	 */
	LastHandCards lastHandCards;
	/**
	 * Scopa counters shown in user_scope and and_scope and passed to Punteggio.
	 */
	int scopePL = 0;
	int scopeAND = 0;
	// 0 = android, 1 = player
	public int LAST_HAND_TAKEN_BY = -1;

	/**
	 * Created in onCreate on the main thread, so the delayed steps posted to it run on the UI
	 * thread and can touch views.
	 */
	private static Handler mHandler;
	private static ImageView viewLastHand;
	private static ImageView hide_show_f_h;

	// intestazione
	ImageView header;
	// piede
	ImageView footer;
	/**
	 * While true, bringToFront leaves the footer views where they are, and setPlayerCardsListener
	 * installs showFHListener instead of hideFHListener on the toggle button.
	 */
	boolean footerIsHidden;
	/**
	 * Distance in pixels that header and footer slide when hidden or shown: 200 on phone profiles,
	 * 300 on the tablet profile and 400 on the xwvga one.
	 */
	int footerDeltaMovement;
	// mani
	private static ImageView hand_1;
	private static ImageView hand_2;
	private static ImageView hand_3;
	private static ImageView hand_4;
	private static ImageView hand_5;
	private static ImageView hand_6;
	// dealer
	private static ImageView dealer_player;
	private static ImageView dealer_and;
	// mano
	private static ImageView mano;
	private static ImageView mano_player;
	private static ImageView mano_and;
	private static ImageView ultima;

	// scope
	private static ImageView scopa_img_dx;
	private static ImageView scopa_img_sx;

	// punteggi
	private static TextView and_points;
	private static TextView and_points_label;
	private static TextView and_scope;
	private static TextView and_scope_label;

	private static TextView user_points;
	private static TextView user_points_label;
	private static TextView user_scope;
	private static TextView user_scope_label;
	/**
	 * Running match totals carried between rounds through the extras; they are shown in the header
	 * and sent back unchanged to Punteggio.
	 */
	int current_and_points;
	int current_player_points;

	// timer
	private static Chronometer mChronometer;
	public String TIME;
	/**
	 * Base for the chronometer; on a resumed game it is moved back by E_TIME, so endTime -
	 * startTime also covers earlier hands.
	 */
	public long startTime; // milliseconds
	public long endTime; // milliseconds
	
	//*** OPZIONI DI GIOCO**//
	
	boolean isMusicEnabled;
	boolean isEffectsEnabled;
	/**
	 * Set just before a child screen is launched so that onPause leaves the music playing;
	 * onResume clears it again.
	 */
	private boolean continueMusic;
	public boolean continueGame = false;
	public boolean NAPOLI = false;
	String TAVOLO;
	public String PLAYER_NAME = "";
	public String AND_NAME = "";
	/**
	 * Deck style from preferences or extras; drawable names are built as TIPOLOGIA_CARTE + "_" +
	 * Carta.getCarta(), and checkLongCards uses it to pick the taller card sizes.
	 */
	private static String TIPOLOGIA_CARTE;
	private static int GAME_POINT_LIMIT;
	/**
	 * Selects the capture rules passed to GameUtility, the ASSO_PIGLIA_TUTTO scopa exception and
	 * the music track; it is static, so it keeps the last value read from extras.
	 */
	private static int GAME_TYPE;
	/**
	 * True when the round continues an earlier game; it and continueGame switch putCardsOnTable to
	 * the carried-over chronometer base.
	 */
	public boolean RESUMED = false;

	// area di gioco
	public int gameAreaMarginRight = 470;
	public int gameAreaMarginLeft = 88;
	public int gameAreaMarginTop = 260;
	public int gameAreaMarginBottom = 555;

	// LAYOUT STUFF
	private int position = 0;
	/**
	 * Index of the next undealt card in carte; it advances once per dealt card and is reset to 0
	 * in InitializeScopa.
	 */
	private int userHandCardCounter = 0;
	private int andHandCardCounter = 0;

	/**
	 * Slot coordinates as {leftMargin, topMargin} pairs: four table slots and three slots per
	 * hand, filled by the fill* method of the chosen profile.
	 */
	ArrayList<int[]> tableCardsInitialPositions;
	ArrayList<int[]> userHandCardsInitialPositions;
	ArrayList<int[]> andHandCardsInitialPositions;

	// margine superiore della carta giocata da android
	private int andMovesAnimation_TOP_MARGIN;

	/**
	 * Candidate drop coordinates for a card the AND side lays on the table; both lists are
	 * shuffled and their first elements used, which gives a uniformly random point within the
	 * ranges.
	 */
	ArrayList<Integer> andPossiblePutXPosition;
	ArrayList<Integer> andPossiblePutYPosition;

	/**
	 * Raw X of the last sampled touch, shared by both touch listeners; the difference to the
	 * current X, sampled at most every 20 ms, picks the card's tilt.
	 */
	private int xmoving;

	/**
	 * Time of the last tilt sample in milliseconds, so the drag speed is measured over intervals
	 * of more than 20 ms rather than per event.
	 */
	private long xmovingtime;
	
	// animation inclination
	private float uCardInclination = 0.0f;
	/**
	 * Tilts chosen for the card just dropped by the player, a table card being dragged, and the
	 * card laid down by the AND side; each is kept after use and stored per card in
	 * cardsOnTheTableInclination.
	 */
	private float gaCardInclination = 0.0f;
	private float aCardInclination = 0.0f;

	/**
	 * Largest tilt in degrees for a card the AND side lays down; the QVGA profiles set it and the
	 * player tilt steps to 0, which disables the random tilts because every nextInt call is
	 * guarded by a > 0 test.
	 */
	protected static int A_CARD_INCLINATION = 25;
	/* inclinazioni delle carte dell'utente*/
	// inclinazione di default
	protected static int U_CARD_INCLINATION_STEP0 = 10;
	// inclinazione intermedia
	protected static int U_CARD_INCLINATION_STEP1 = 15;
	// inclinazione max
	protected static int U_CARD_INCLINATION_STEP2 = 30;
	// inclinazione scelta durante il trascinamento, -1 se nessuna
	protected static int DO_THIS_INCLINATION = -1;

	/**
	 * Drops only the bitmap of the view; the view stays a child of bg, and any exception is
	 * ignored.
	 */
	private void removeView(final ImageView view) {

			try {
				view.setImageBitmap(null);
			}catch(Exception e){}
		}
	
	/**
	 * Detaches the view from bg and releases its drawing cache and bitmap; errors are printed and
	 * do not stop the caller's sequence.
	 */
	private void deleteView(final ImageView view) {
		try{
			bg.removeView(view);
			view.destroyDrawingCache();
			view.setImageBitmap(null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Opens ShowLastHand with the recorded plays, or shows an info dialog when nothing has been
	 * recorded yet.
	 */
	OnClickListener showLasthandListener = new OnClickListener() {
		public void onClick(View v) {
			
			// lastHandCards is created in InitializeScopa, so a tap before that has finished falls
			// through to the info dialog.
			if (lastHandCards != null && !lastHandCards.isEmpty()) {
				Intent intent = new Intent(Scopa.this, ShowLastHand.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("rowsAnd",
						lastHandCards.getTableCardsAnd());
				bundle.putSerializable("rowsPlayer",
						lastHandCards.getTableCardsPlayer());
				bundle.putSerializable("userCard", lastHandCards.getPlayerCard());
				bundle.putSerializable("andCard", lastHandCards.getAndCard());
				bundle.putString("playerName", PLAYER_NAME);
				bundle.putString("andName", AND_NAME);
				bundle.putString("TIPOLOGIA_CARTE", TIPOLOGIA_CARTE);

				intent.putExtras(bundle);
				continueMusic = true;
				// continueMusic is set before the launch so onPause keeps the music going;
				// onActivityResult acts on request code 1 alone, so the result of this screen is
				// not processed.
				startActivityForResult(intent, 2);
			} else {
				// The dialog's OK handler is empty; pressing it just dismisses the dialog.
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(Scopa.this);
				alt_bld.setMessage(R.string.no_last_hand_text)
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								});
				AlertDialog alert = alt_bld.create();
				alert.setTitle("Info");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
			}
		}
	};

	/**
	 * Switches the toggle button to showFHListener and slides the footer views down and the header
	 * views up.
	 */
	OnClickListener hideFHListener = new OnClickListener() {
		public void onClick(View v) {
			hide_show_f_h.setOnClickListener(showFHListener);
			hide_show_f_h.setBackgroundResource(R.drawable.normal_screen);
			// Only the viewLastHand call passes true, so marking the footer hidden and switching
			// the player's turn icon happen once, after its slide has finished.
			doHideFooter(footer, false);
			doHideFooter(hand_1, false);
			doHideFooter(hand_2, false);
			doHideFooter(hand_3, false);
			doHideFooter(hand_4, false);
			doHideFooter(hand_5, false);
			doHideFooter(hand_6, false);
			doHideFooter(viewLastHand, true);
			// For the header only the mChronometer call passes true, so the AND turn icon switches
			// once, when the last slide has ended.
			doHideHeader(header, false);
			doHideHeader(dealer_player, false);
			doHideHeader(dealer_and, false);
			doHideHeader(user_points_label, false);
			doHideHeader(user_points, false);
			doHideHeader(user_scope_label, false);
			doHideHeader(user_scope, false);
			doHideHeader(and_points_label, false);
			doHideHeader(and_points, false);
			doHideHeader(and_scope_label, false);
			doHideHeader(and_scope, false);
			doHideHeader(mChronometer, true);
		}

		
	};

	/**
	 * Reverse of hideFHListener: switches the toggle back and slides footer and header into view.
	 */
	OnClickListener showFHListener = new OnClickListener() {
		public void onClick(View v) {
			hide_show_f_h.setOnClickListener(hideFHListener);
			hide_show_f_h.setBackgroundResource(R.drawable.full_screen);
			
			doShowFooter(footer,null);
			doShowFooter(hand_1,null);
			doShowFooter(hand_2,null);
			doShowFooter(hand_3,null);
			doShowFooter(hand_4,null);
			doShowFooter(hand_5,null);
			doShowFooter(hand_6,null);
			// viewLastHand is the one footer view given a listener; that non-null listener is also
			// what clears footerIsHidden and restores the player's turn icon inside doShowFooter.
			doShowFooter(viewLastHand,showLasthandListener);
			
			doShowHeader(header,null, false);
			doShowHeader(mChronometer,null, false);
			doShowHeader(dealer_player,null, false);
			doShowHeader(dealer_and,null, false);
			doShowHeader(user_points_label,null, false);
			doShowHeader(user_points,null, false);
			doShowHeader(user_scope_label,null, false);
			doShowHeader(user_scope,null, false);
			doShowHeader(and_points_label,null, false);
			doShowHeader(and_points,null, false);
			doShowHeader(and_scope_label,null, false);
			// Only this last header call passes true, so the AND turn icon is restored once.
			doShowHeader(and_scope,null, true);
			
		}
	};

	/**
	 * Builds the screen: window flags, layout by screen height, preferences, extras for a resumed
	 * game, view lookups and the dealer markers; it ends by starting InitializeScopa, so no cards
	 * exist yet when it returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		// Window features must be requested before setContentView, so this and the fullscreen flag
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			// Hardware acceleration is requested from API 11 on; Build.VERSION.SDK is a string, so
			// the parse sits in a try and a failure just skips the flag.
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int checkHeight = metrics.heightPixels;
		// From API 4 on, GameUtilityBackwords.getStandardLayout chooses between the standard and
		// the large-mdpi layout for this height; older platforms use the standard one.
		if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
			if (GameUtilityBackwords.getStandardLayout(getResources(), checkHeight)) {
				setContentView(R.layout.scopa);
			} else {
				setContentView(R.layout.scopa_large_mdpi);
			}
		} else {
			setContentView(R.layout.scopa);
		}
		Settings.Secure.getString(getContentResolver(), "android_id");
		// Assigned before InitializeScopa starts, because the deal and every later step post their
		// delayed work to this handler.
		mHandler = new Handler();

		// With readAgain false the defaults are written only when preferences_scopa has not been
		// applied before, so values the user changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences_scopa, false);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Music and effects flags are read only when this master sound switch is on; otherwise
		// both stay false and no sound or music calls are made.
		boolean soundEnabled = sharedPref.getBoolean("enable_game_sound_key", false);
		TAVOLO = sharedPref.getString("game_bg_preference", "sfondo_standard");
		TIPOLOGIA_CARTE = sharedPref.getString("card_list_preference", "napoli");
		PLAYER_NAME = sharedPref.getString("editNameTextPref", "PLAYER");
		AND_NAME = sharedPref.getString("editAndNameTextPref", "ANDROID");
		NAPOLI = sharedPref.getBoolean("enable_napoli", false);
		// The level is stored as a string; a value that does not parse leaves AND_LEVEL at its
		// default of 0.
		String andLevel = sharedPref.getString("cpu_level_preference", "0");
		try {
			AND_LEVEL = Integer.parseInt(andLevel);
		} catch (Exception e) {}
		String gameLimit = sharedPref.getString("game_limit_list_preference", "21");
		try {
			// GAME_POINT_LIMIT is static, so a value that does not parse keeps whatever an earlier
			// instance left there.
			GAME_POINT_LIMIT = Integer.parseInt(gameLimit);
		} catch (Exception e) {}
		current_player_points = 0;
		current_and_points = 0;

		// Extras override the preferences: DEALER is read whenever extras exist, and the side not
		// dealing gets the first turn.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			dealer = b.getInt("DEALER");
			if (dealer == GameInfo.DEALER_PLAYER) {
				TURN = GameInfo.TURN_AND;
			} else {
				TURN = GameInfo.TURN_PLAYER;
			}
			GAME_TYPE = b.getInt("GAME_TYPE");
			// Both flags are assigned together, and only when at least one is set, so a fresh game
			// keeps the false defaults.
			if (b.getBoolean("RESUMED") || b.getBoolean("continue")) {
				continueGame = b.getBoolean("continue");
				RESUMED = b.getBoolean("RESUMED");
			}
			// A continued or resumed game restores the clock, scores and settings of the previous
			// round, replacing what the preferences provided above.
			if (continueGame || RESUMED) {
				TIME = b.getString("TIME");
				E_TIME = b.getLong("E_TIME");
				current_player_points = b.getInt("current_player_points");
				current_and_points = b.getInt("current_and_points");
				dealer = b.getInt("DEALER");
				AND_LEVEL = b.getInt("AND_LEVEL");
				TAVOLO = b.getString("TAVOLO");
				NAPOLI = b.getBoolean("NAPOLI");
				TIPOLOGIA_CARTE = b.getString("TIPOLOGIA_CARTE");
				GAME_POINT_LIMIT = b.getInt("GAME_POINT_LIMIT");
			}
		}
		// isMusicEnabled here is the activity field; InitializeScopa receives a copy of it in its
		// constructor below.
		if (soundEnabled) {
			isMusicEnabled = sharedPref.getBoolean("enable_game_sound_music_key", false);
			isEffectsEnabled = sharedPref.getBoolean("enable_game_sound_effects_key", false);
		}

		bg = (RelativeLayout) findViewById(R.id.bg);
		bg.setBackgroundDrawable(null);
		// The table background is looked up by its drawable name from TAVOLO; a name with no
		// drawable yields id 0, which clears the background.
		int table_id = getResources().getIdentifier(TAVOLO, "drawable", getPackageName());
		bg.setBackgroundResource(table_id);

		header = (ImageView) findViewById(R.id.header);
		footer = (ImageView) findViewById(R.id.footer);
		hand_1 = (ImageView) findViewById(R.id.hand_1);
		hand_2 = (ImageView) findViewById(R.id.hand_2);
		hand_3 = (ImageView) findViewById(R.id.hand_3);
		hand_4 = (ImageView) findViewById(R.id.hand_4);
		hand_5 = (ImageView) findViewById(R.id.hand_5);
		hand_6 = (ImageView) findViewById(R.id.hand_6);
		viewLastHand = (ImageView) findViewById(R.id.viewLastHand);
		hide_show_f_h = (ImageView) findViewById(R.id.hide_show_f_h);
		dealer_player = (ImageView) findViewById(R.id.delaer_player);
		dealer_and = (ImageView) findViewById(R.id.dealer_and);
		// Shows which side deals; the same dealer value later decides the dealing direction and
		// who plays first.
		if (dealer == GameInfo.DEALER_PLAYER) {
			dealer_player.setBackgroundResource(R.drawable.dealer_on);
			dealer_and.setBackgroundResource(R.drawable.dealer_off);
		} else {
			dealer_player.setBackgroundResource(R.drawable.dealer_off);
			dealer_and.setBackgroundResource(R.drawable.dealer_on);
		}
		mano_player = (ImageView) findViewById(R.id.mano_player);
		mano_and = (ImageView) findViewById(R.id.mano_cpu);
		scopa_img_dx = (ImageView) findViewById(R.id.scopa_dx);
		scopa_img_sx = (ImageView) findViewById(R.id.scopa_sx);
		mano = (ImageView) findViewById(R.id.mano);
		ultima = (ImageView) findViewById(R.id.ultima);

		user_points_label = (TextView) findViewById(R.id.user_points_label);
		// Header labels show the names and carried-over points; scope counts start at 0 for every
		// round.
		user_points_label.setText(PLAYER_NAME);
		user_points = (TextView) findViewById(R.id.user_points);
		user_points.setText("" + current_player_points);
		user_scope_label = (TextView) findViewById(R.id.user_scope_label);
		user_scope = (TextView) findViewById(R.id.user_scope);
		user_scope.setText("0");

		and_points_label = (TextView) findViewById(R.id.and_points_label);
		and_points_label.setText(AND_NAME);
		and_points = (TextView) findViewById(R.id.and_points);
		and_points.setText("" + current_and_points);
		and_scope_label = (TextView) findViewById(R.id.and_scope_label);
		and_scope = (TextView) findViewById(R.id.and_scope);
		and_scope.setText("0");

		mChronometer = (Chronometer) findViewById(R.id.chronometer);

		// Setup continues in InitializeScopa: layout profile and deck in doInBackground, then the
		// deal from onPostExecute.
		InitializeScopa setUp = new InitializeScopa(isMusicEnabled);
		setUp.execute(new String[] { "" });
	}

	/**
	 * Starts the slide-out on v and schedules the cleanup for when it ends, i.e. start offset plus
	 * the set's duration, 0 + 300 ms.
	 */
	private void doHideFooter(final View v, final boolean setIsHide){
		AnimationSet hideFooter = getFooterOutAnimation();
		long startOffset = hideFooter.getStartOffset();
		long duration = hideFooter.getDuration();
		long delay = startOffset + duration;
		mHandler.postDelayed(
				new Runnable() {
					public void run() {
						if(active){
							// A view moved by an animation still takes clicks at its layout
							// position, so the listener is removed once it has slid away.
							v.setOnClickListener(null);
							bringToBackFooter();
							if(setIsHide){
								footerIsHidden = true;
								bringToFront(hide_show_f_h);
								doHideFooterHand();
							}
						}
					}
				}, delay);
		v.startAnimation(hideFooter);
	}
	
	/**
	 * Slides a header view up by footerDeltaMovement; only the call flagged isLast switches the
	 * AND turn icon, after 0 + 300 ms.
	 */
	private void doHideHeader(final View v, final boolean isLast){
		AnimationSet hideFooter = getHeaderOutAnimation();
		long startOffset = hideFooter.getStartOffset();
		long duration = hideFooter.getDuration();
		long delay = startOffset + duration;
		mHandler.postDelayed(
				new Runnable() {
					public void run() {
						if(active){
							if(isLast){
								doHideHeaderHand();
							}
						}
					}
				}, delay);
		v.startAnimation(hideFooter);
		
	}
	
	
	
	/**
	 * These four helpers only swap the turn-icon drawables between the normal and the full-screen
	 * variants; visibility is handled elsewhere.
	 */
	private void doShowFooterHand(){
		mano_player.setBackgroundResource(R.drawable.mano_player);
	}
	
	private void doHideFooterHand(){
		
		mano_player.setBackgroundResource(R.drawable.mano_full_player);
		
	}
	private void doShowHeaderHand(){
		mano_and.setBackgroundResource(R.drawable.mano_cpu);
}

private void doHideHeaderHand(){
mano_and.setBackgroundResource(R.drawable.mano_full_cpu);

}

	/**
	 * Slides v back up into view; a non-null listener marks the one view whose click handler is
	 * restored, and for it the footer is flagged visible at once and the player's turn icon
	 * restored after 300 ms.
	 */
	private void doShowFooter(final View v, final OnClickListener listener){
		AnimationSet showFooter = getFooterInAnimation();
		long startOffset = showFooter.getStartOffset();
		long duration = showFooter.getDuration();
		long delay = startOffset + duration;
		mHandler.postDelayed(
				new Runnable() {
					public void run() {
						if(active){
							if(listener != null){
								doShowFooterHand();
							}
						}
						
					}
				}, delay);
		
		v.startAnimation(showFooter);
		// footerIsHidden is cleared here rather than in the delayed step, so bringToFront calls
		// made during the slide already restack the footer.
		if(listener != null){
			v.setOnClickListener(listener);
			footerIsHidden = false;
		}
		
		// Raises the hand cards first and the footer graphics above them, so the returning footer
		// is drawn over any card overlapping it.
		bringToFrontFooter();
	}
	
	/**
	 * Slides a header view down into place; only the call flagged isLast restores the AND turn
	 * icon, after 0 + 300 ms.
	 */
	private void doShowHeader(final View v, final OnClickListener listener, final boolean isLast){
		AnimationSet showHeader = getHeaderInAnimation();
		long startOffset = showHeader.getStartOffset();
		long duration = showHeader.getDuration();
		long delay = startOffset + duration;
		mHandler.postDelayed(
				new Runnable() {
					public void run() {
						if(active){
							if(isLast){
								doShowHeaderHand();
							}
						}
					}
				}, delay);
		
		v.startAnimation(showHeader);
	}
	
	/**
	 * True for the "piacentine" and "trevigiane" styles, compared without case; these get taller
	 * cards and higher AND-hand rows in the position profiles. A null style gives false.
	 */
	private boolean checkLongCards() {
		boolean retVal = false;
		if (TIPOLOGIA_CARTE != null
				&& (TIPOLOGIA_CARTE.equalsIgnoreCase("piacentine") || TIPOLOGIA_CARTE
						.equalsIgnoreCase("trevigiane"))) {

			retVal = true;
		}
		return retVal;
	}

	/**
	 * QVGA player hand: three slots 72 pixels apart, x = 15, 87, 159, at y 226. Each fill* call
	 * replaces the list, so only the last profile applied counts.
	 */
	private void fillQvgaTableCardPositionPlayer() {

		userHandCardsInitialPositions = new ArrayList<int[]>();

		int yPos = 226; // posizione delle carte del giocatore
		int cardLoc1[] = new int[2];
		cardLoc1[0] = 15;
		cardLoc1[1] = yPos;
		userHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 87, yPos };
		userHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 159, yPos };
		userHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * QVGA AND hand, same x slots as the player; the row starts at y -30, or -56 for the taller
	 * decks, so the cards sit partly above the screen edge.
	 */
	private void fillQvgaTableCardPositionAnd() {

		int yPos = -30;

		if (checkLongCards()) {
			yPos = -56;
		}
		andHandCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 15, yPos };
		andHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 87, yPos };
		andHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 159, yPos };
		andHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * Four table slots 54 pixels apart, x = 20, 74, 128, 182, at y 115; putTableCards* picks slot
	 * i for the i-th dealt table card.
	 */
	private void fillQvgaTableCardsInitialPositions() {

		int yPos = 115; // la carta del tavolo
		tableCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 20, yPos };
		tableCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 74, yPos };
		tableCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 128, yPos };
		tableCardsInitialPositions.add(cardLoc3);

		int[] cardLoc4 = { 182, yPos };
		tableCardsInitialPositions.add(cardLoc4);
	}

	/**
	 * QVGA profile for heights under 380: card and screen sizes, table bounds and the AND drop
	 * ranges; the values set before the if are replaced by the branch chosen by checkLongCards.
	 */
	private void setQvgaPositions() {

		cardHeight = 102;
		xFactor = 1.0;
		// Taller decks get 128-pixel cards and a smaller table scale, 0.6 against 0.7, so a table
		// card is (int)(128*0.6) = 76 pixels high, against (int)(102*0.7) = 71 for the standard
		// decks.
		if (checkLongCards()) {
			cardHeight = 128;
			xFactor = 0.6;
			cardInitAnimationYPosition = 700f;
			andMovesAnimation_TOP_MARGIN = 110;
			magnify = 1.2;
		} else {
			cardHeight = 102;
			xFactor = 0.7;
			cardInitAnimationYPosition = 700f;
			andMovesAnimation_TOP_MARGIN = 100;
			magnify = 1.3;
		}
		cardWidth = 65;
		deviceWidth = 240;
		deviceHeight = 320;
		/* Coordinate limite per gli spostamenti delle carte
		 * ------------------------------------------------------------------ */
		// margine destro
		gameAreaMarginRight = 235;
		// margine sinistro
		gameAreaMarginLeft = 0;
		// margine superiore
		gameAreaMarginTop = 82;

		// limite del margine d'inferiore
		gameAreaMarginBottom = 220;

		// inclinazioni delle carte
		A_CARD_INCLINATION = 0;
		// With these steps at 0 the tilt branches in the touch listeners skip nextInt, so cards on
		// small screens stay straight.
		U_CARD_INCLINATION_STEP0 = 0;
		U_CARD_INCLINATION_STEP1 = 0;
		U_CARD_INCLINATION_STEP2 = 0;

		andPossiblePutXPosition = new ArrayList<Integer>();
		andPossiblePutYPosition = new ArrayList<Integer>();

		// AND drop rows 110..170 give 61 candidates and columns 30..200 give 171;
		// andMovesOrTakeAnimation picks one of each at random.
		for (int i = 110; i <= 170; i++) {
			andPossiblePutYPosition.add(i);
		}

		for (int i = 30; i <= 200; i++) {
			andPossiblePutXPosition.add(i);
		}
	
		// Header and footer slide by 200 pixels on this profile.
		footerDeltaMovement = 200;
	}

	/**
	 * QVGA-normal player hand for heights 380-449: same x slots as QVGA, moved 32 pixels down to y
	 * 258.
	 */
	private void fillQvgaNormalTableCardPositionPlayer() {
		userHandCardsInitialPositions = new ArrayList<int[]>();
		int yPos = 258; // posizione delle carte del giocatore
		int cardLoc1[] = new int[2];
		cardLoc1[0] = 15;
		cardLoc1[1] = yPos;
		userHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 87, yPos };
		userHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 159, yPos };
		userHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * QVGA-normal AND row at y 2, or -24 for the taller decks, also 32 pixels below the QVGA
	 * values.
	 */
	private void fillQvgaNormalTableCardPositionAnd() {

		int yPos = 2;

		if (checkLongCards()) {
			yPos = -24;
		}
		andHandCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 15, yPos };
		andHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 87, yPos };
		andHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 159, yPos };
		andHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * QVGA-normal table slots, same x values as QVGA at y 147, again 32 pixels lower.
	 */
	private void fillQvgaNormalTableCardsInitialPositions() {
		int yPos = 147; // la carta del tavolo
		tableCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 20, yPos };
		tableCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 74, yPos };
		tableCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 128, yPos };
		tableCardsInitialPositions.add(cardLoc3);

		int[] cardLoc4 = { 182, yPos };
		tableCardsInitialPositions.add(cardLoc4);
	}

	/**
	 * QVGA-normal profile: the QVGA values with deviceHeight 400 and every vertical bound shifted
	 * down by 32 pixels, e.g. top 82 becomes 114 and bottom 220 becomes 252.
	 */
	private void setQvgaNormalPositions() {

		cardHeight = 102;
		xFactor = 1.0;
		if (checkLongCards()) {
			cardHeight = 128;
			xFactor = 0.6;
			cardInitAnimationYPosition = 700f;
			andMovesAnimation_TOP_MARGIN = 110;
			magnify = 1.2;
		} else {
			cardHeight = 102;
			xFactor = 0.7;
			cardInitAnimationYPosition = 700f;
			andMovesAnimation_TOP_MARGIN = 100;
			magnify = 1.3;
		}
		cardWidth = 65;
		deviceWidth = 240;
		deviceHeight = 400;
		/* Coordinate limite per gli spostamenti delle carte
		 * ------------------------------------------------------------------ */
		// margine destro
		gameAreaMarginRight = 235;
		// margine sinistro
		gameAreaMarginLeft = 0;
		// margine superiore
		gameAreaMarginTop = 114;
		// limite del margine d'inferiore
		gameAreaMarginBottom = 252;

		// inclinazioni delle carte
		A_CARD_INCLINATION = 0;
		U_CARD_INCLINATION_STEP0 = 0;
		U_CARD_INCLINATION_STEP1 = 0;
		U_CARD_INCLINATION_STEP2 = 0;

		andPossiblePutXPosition = new ArrayList<Integer>();
		andPossiblePutYPosition = new ArrayList<Integer>();

		// AND drop rows 142..202, the QVGA range of 110..170 shifted by 32, still 61 candidates.
		for (int i = 142; i <= 202; i++) {
			andPossiblePutYPosition.add(i);
		}

		for (int i = 30; i <= 200; i++) {
			andPossiblePutXPosition.add(i);
		}
	
		footerDeltaMovement = 200;
	}

	/**
	 * HVGA player hand for heights 450-699: slots at x = 30, 121, 213, roughly 91 pixels apart, at
	 * y 355.
	 */
	private void fillHvgaTableCardPositionPlayer() {

		userHandCardsInitialPositions = new ArrayList<int[]>();

		int yPos = 355; // posizione delle carte del giocatore
		int cardLoc1[] = new int[2];
		cardLoc1[0] = 30;
		cardLoc1[1] = yPos;
		userHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 121, yPos };
		userHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 213, yPos };
		userHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * HVGA AND row at y 10, or -20 for the taller decks.
	 */
	private void fillHvgaTableCardPositionAnd() {

		int yPos = 10;

		if (checkLongCards()) {
			yPos = -20;
		}
		andHandCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 30, yPos };
		andHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 121, yPos };
		andHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 213, yPos };
		andHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * HVGA table slots 64 pixels apart, x = 40, 104, 168, 232, at y 200.
	 */
	private void fillHvgaTableCardsInitialPositions() {
		int yPos = 200; // la carta del tavolo
		tableCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 40, yPos };
		tableCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 104, yPos };
		tableCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 168, yPos };
		tableCardsInitialPositions.add(cardLoc3);

		int[] cardLoc4 = { 232, yPos };
		tableCardsInitialPositions.add(cardLoc4);
	}

	/**
	 * HVGA profile: 77x121 cards, or 77x151 for the taller decks, on a 320x480 screen, with tilts
	 * enabled again.
	 */
	private void setHvgaPositions() {

		cardHeight = 121;
		xFactor = 1.0;
		if (checkLongCards()) {
			cardHeight = 151;
			xFactor = 0.7;
			cardInitAnimationYPosition = 700f;
			andMovesAnimation_TOP_MARGIN = 110;
			magnify = 1.1;
		} else {
			cardHeight = 121;
			xFactor = 0.7;
			cardInitAnimationYPosition = 700f;
			andMovesAnimation_TOP_MARGIN = 100;
			magnify = 1.2;
		}
		cardWidth = 77;
		deviceWidth = 320;
		deviceHeight = 480;
		/* Coordinate limite per gli spostamenti delle carte
		 * ------------------------------------------------------------------ */
		// margine destro
		gameAreaMarginRight = 315;
		// margine sinistro
		gameAreaMarginLeft = 0;
		// margine superiore
		gameAreaMarginTop = 140;
		// limite del margine d'inferiore
		gameAreaMarginBottom = 348;

		// inclinazioni delle carte
		A_CARD_INCLINATION = 25;
		U_CARD_INCLINATION_STEP0 = 10;
		U_CARD_INCLINATION_STEP1 = 15;
		U_CARD_INCLINATION_STEP2 = 30;

		andPossiblePutXPosition = new ArrayList<Integer>();
		andPossiblePutYPosition = new ArrayList<Integer>();

		// AND drop rows 170..280 give 111 candidates and columns 30..250 give 221.
		for (int i = 170; i <= 280; i++) {
			andPossiblePutYPosition.add(i);
		}

		for (int i = 30; i <= 250; i++) {
			andPossiblePutXPosition.add(i);
		}

		footerDeltaMovement = 200;
	}

	/**
	 * WVGA player hand: slots 150 pixels apart, x = 35, 185, 335, at y 580.
	 */
	private void fillWvgaTableCardPositionPlayer() {

		userHandCardsInitialPositions = new ArrayList<int[]>();

		int yPos = 580; // posizione delle carte del giocatore
		int cardLoc1[] = new int[2];
		cardLoc1[0] = 35;
		cardLoc1[1] = yPos;
		userHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 185, yPos };
		userHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 335, yPos };
		userHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * WVGA AND row at y 40, or -5 for the taller decks.
	 */
	private void fillWvgaTableCardPositionAnd() {

		int yPos = 40;

		if (checkLongCards()) {
			yPos = -5;
		}
		andHandCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 35, yPos };
		andHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 185, yPos };
		andHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 335, yPos };
		andHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * WVGA table slots 90 pixels apart, x = 105, 195, 285, 375, at y 345.
	 */
	private void fillWvgaTableCardsInitialPositions() {

		int yPos = 345; // la carta del tavolo
		tableCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 105, yPos };
		tableCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 195, yPos };
		tableCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 285, yPos };
		tableCardsInitialPositions.add(cardLoc3);

		int[] cardLoc4 = { 375, yPos };
		tableCardsInitialPositions.add(cardLoc4);
	}

	/**
	 * WVGA profile, used for heights 701-899 and as the fallback; its values match the field
	 * defaults except gameAreaMarginLeft, 0 here against the default 88.
	 */
	private void setWvgaPositions() {

		cardHeight = 185;
		xFactor = 1.0;
		if (checkLongCards()) {
			cardHeight = 228;
			xFactor = 0.6;
			cardInitAnimationYPosition = 1000f;
			andMovesAnimation_TOP_MARGIN = 180;
			magnify = 1.1;
		} else {
			cardHeight = 185;
			xFactor = 0.7;
			cardInitAnimationYPosition = 1000f;
			andMovesAnimation_TOP_MARGIN = 160;
			magnify = 1.2;
		}
		cardWidth = 116;
		deviceWidth = 480;
		deviceHeight = 800;
		/* Coordinate limite per gli spostamenti delle carte
		 * ------------------------------------------------------------------ */
		// margine destro
		gameAreaMarginRight = 470;
		// margine sinistro
		gameAreaMarginLeft = 0;
		// margine superiore
		gameAreaMarginTop = 260;
		// limite del margine d'inferiore
		gameAreaMarginBottom = 555;

		// inclinazioni delle carte
		A_CARD_INCLINATION = 25;
		U_CARD_INCLINATION_STEP0 = 10;
		U_CARD_INCLINATION_STEP1 = 15;
		U_CARD_INCLINATION_STEP2 = 30;

		andPossiblePutXPosition = new ArrayList<Integer>();
		andPossiblePutYPosition = new ArrayList<Integer>();

		// AND drop rows 280..420 give 141 candidates and columns 90..400 give 311.
		for (int i = 280; i <= 420; i++) {
			andPossiblePutYPosition.add(i);
		}

		for (int i = 90; i <= 400; i++) {
			andPossiblePutXPosition.add(i);
		}

		footerDeltaMovement = 200;
	}

	/**
	 * Tablet player hand for heights 900-1099: slots 179 pixels apart, x = 63, 242, 421, at y 720.
	 */
	private void fillTabletTableCardPositionPlayer() {

		userHandCardsInitialPositions = new ArrayList<int[]>();

		int yPos = 720; // posizione delle carte del giocatore
		int cardLoc1[] = new int[2];
		cardLoc1[0] = 63;
		cardLoc1[1] = yPos;
		userHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 242, yPos };
		userHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 421, yPos };
		userHandCardsInitialPositions.add(cardLoc3);
	}

	/**
	 * Tablet AND row at y 80, or 40 for the taller decks; both rows lie fully on screen.
	 */
	private void fillTabletTableCardPositionAnd() {

		int yPos = 80;

		if (checkLongCards()) {
			yPos = 40;
		}
		andHandCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 63, yPos };
		andHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 242, yPos };
		andHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 421, yPos };
		andHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * Tablet table slots 128 pixels apart, x = 50, 178, 306, 434, at y 392.
	 */
	private void fillTabletTableCardsInitialPositions() {

		int yPos = 392; // la carta del tavolo
		tableCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 50, yPos };
		tableCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 178, yPos };
		tableCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 306, yPos };
		tableCardsInitialPositions.add(cardLoc3);

		int[] cardLoc4 = { 434, yPos };
		tableCardsInitialPositions.add(cardLoc4);
	}

	/**
	 * Tablet profile: cards keep their full size on the table for the standard decks, xFactor 1.0,
	 * and are scaled by 0.9 for the taller ones.
	 */
	private void setTabletPositions() {

		cardHeight = 185;
		xFactor = 1.0;
		// The taller decks also start their deal and capture animations farther away, 1300 against
		// 1000 pixels, and get a smaller magnify.
		if (checkLongCards()) {
			cardHeight = 228;
			xFactor = 0.9;
			cardInitAnimationYPosition = 1300f;
			andMovesAnimation_TOP_MARGIN = 210;
			magnify = 1.2;
		} else {
			cardHeight = 185;
			xFactor = 1.0;
			cardInitAnimationYPosition = 1000f;
			andMovesAnimation_TOP_MARGIN = 190;
			magnify = 1.5;
		}
		cardWidth = 116;
		deviceWidth = 1024;
		deviceHeight = 600;
		/* Coordinate limite per gli spostamenti delle carte
		 * ------------------------------------------------------------------ */
		// margine destro
		gameAreaMarginRight = 590;
		// margine sinistro
		gameAreaMarginLeft = 0;
		// margine superiore
		gameAreaMarginTop = 284;
		// limite del margine d'inferiore
		gameAreaMarginBottom = 686;

		// inclinazioni delle carte
		A_CARD_INCLINATION = 25;
		U_CARD_INCLINATION_STEP0 = 10;
		U_CARD_INCLINATION_STEP1 = 15;
		U_CARD_INCLINATION_STEP2 = 30;

		andPossiblePutXPosition = new ArrayList<Integer>();
		andPossiblePutYPosition = new ArrayList<Integer>();

		// The drop rows come from the table bounds: 284 up to 686 - 100 = 586, i.e. 303
		// candidates, keeping a dropped card above the bottom bound.
		for (int i = gameAreaMarginTop; i <= gameAreaMarginBottom - 100; i++) {
			andPossiblePutYPosition.add(i);
		}

		for (int i = 90; i <= 450; i++) {
			andPossiblePutXPosition.add(i);
		}

		// Header and footer slide 300 pixels here, against 200 on phone profiles.
		footerDeltaMovement = 300;
	}

	/**
	 * Xwvga player hand for heights 1100-1299: slots 192 pixels apart, x = 150, 342, 534; both
	 * deck styles use y 900.
	 */
	private void fillXwvgaTableCardPositionPlayer() {

		userHandCardsInitialPositions = new ArrayList<int[]>();
		int yPos = 900;
		if (checkLongCards()) {
			yPos = 900;
		}
		int cardLoc1[] = new int[2];
		cardLoc1[0] = 150;
		cardLoc1[1] = yPos;
		userHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 342, yPos };
		userHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 534, yPos };
		userHandCardsInitialPositions.add(cardLoc3);
	}

	/**
	 * Xwvga AND row at y 150, or 110 for the taller decks.
	 */
	private void fillXwvgaTableCardPositionAnd() {

		int yPos = 150;

		if (checkLongCards()) {
			yPos = 110;
		}
		andHandCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 150, yPos };
		andHandCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 342, yPos };
		andHandCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 534, yPos };
		andHandCardsInitialPositions.add(cardLoc3);

	}

	/**
	 * Xwvga table slots 178 pixels apart, x = 75, 253, 431, 609, at y 500.
	 */
	private void fillXwvgaTableCardsInitialPositions() {

		int yPos = 500; // la carta del tavolo
		tableCardsInitialPositions = new ArrayList<int[]>();

		int[] cardLoc1 = { 75, yPos };
		tableCardsInitialPositions.add(cardLoc1);

		int[] cardLoc2 = { 253, yPos };
		tableCardsInitialPositions.add(cardLoc2);

		int[] cardLoc3 = { 431, yPos };
		tableCardsInitialPositions.add(cardLoc3);

		int[] cardLoc4 = { 609, yPos };
		tableCardsInitialPositions.add(cardLoc4);
	}

	/**
	 * Xwvga profile: xFactor is 1.0 in both branches, so table cards keep their full size whatever
	 * the deck.
	 */
	private void setXwvgaPositions() {
		cardHeight = 185;
		xFactor = 1.0;
		if (checkLongCards()) {
			cardHeight = 228;
			xFactor = 1.0;
			cardInitAnimationYPosition = 1300f;
			andMovesAnimation_TOP_MARGIN = 280;
			magnify = 1.2;
		} else {
			cardHeight = 185;
			xFactor = 1.0;
			cardInitAnimationYPosition = 1000f;
			andMovesAnimation_TOP_MARGIN = 280;
			magnify = 1.2;
		}
		cardWidth = 116;
		deviceWidth = 1280;
		deviceHeight = 800;
		/* Coordinate limite per gli spostamenti delle carte
		 * ------------------------------------------------------------------ */
		// margine destro
		gameAreaMarginRight = 790;
		// margine sinistro
		gameAreaMarginLeft = 10;
		// margine superiore
		gameAreaMarginTop = 356;
		// limite del margine d'inferiore
		gameAreaMarginBottom = 855;

		// inclinazioni delle carte
		A_CARD_INCLINATION = 25;
		U_CARD_INCLINATION_STEP0 = 10;
		U_CARD_INCLINATION_STEP1 = 15;
		U_CARD_INCLINATION_STEP2 = 30;

		andPossiblePutXPosition = new ArrayList<Integer>();
		andPossiblePutYPosition = new ArrayList<Integer>();

		// Drop rows 356 up to 855 - 100 = 755, i.e. 400 candidates, and columns 150..650, 501
		// candidates.
		for (int i = gameAreaMarginTop; i <= gameAreaMarginBottom - 100; i++) {
			andPossiblePutYPosition.add(i);
		}

		for (int i = 150; i <= 650; i++) {
			andPossiblePutXPosition.add(i);
		}

		footerDeltaMovement = 400;
	}

	/**
	 * Deals the opening cards and starts the clock. It resets the hand and table maps, shuffles
	 * until the table cards hold fewer than three kings, deals in an order that depends on the
	 * dealer, and schedules the first turn once the deal animations are over.
	 */
	private void putCardsOnTable() {
		
		// The chronometer fades in after 1500 ms, the moment the last of the four table cards
		// starts its flight (offset 10 x 150 ms).
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
        animation.setStartOffset(1500);
        long startOffset = animation.getStartOffset();
		long duration = animation.getDuration();
		// delay is 1500 + 200 = 1700 ms; with the extra 700 ms the first turn starts at 2400 ms,
		// after the last deal animation of 450 ms has finished.
		long delay = startOffset + duration;
		mHandler.postDelayed(
                new Runnable() {
                    public void run() {
                    	if (active) {
                            	mChronometer.stop();
								// A new game counts from now; a continued one sets the base E_TIME
								// in the past, so with E_TIME 90000 the display resumes at 01:30.
								if (!continueGame && !RESUMED) {
	                                startTime = SystemClock.elapsedRealtime();
	                                mChronometer.setBase(startTime);
	                            } else {
	                                startTime = SystemClock.elapsedRealtime() - E_TIME;
	                                mChronometer.setBase(startTime);
	                            }
	                            mChronometer.start();
                                // The side that did not deal plays first: after an AND deal the
                                // player's cards become draggable, otherwise the AND side moves.
                                if (dealer == GameInfo.DEALER_AND) {
                                    setPlayerCardsListener();
                                } else {
                                    removePlayerCardsListener();
                                    andMoves();
                                }
                    	}
                    	
                    }
                }, 700 + delay);
		mChronometer.startAnimation(animation);
		// Fresh maps with room for three hand cards each; the table map grows as cards are played
		// onto it.
		userHandCards = new HashMap<Integer, UserCard>(3);
		userHandCardsImgs = new HashMap<Integer, ImageView>(3);

		andHandCards = new HashMap<Integer, UserCard>(3);
		andHandCardsImgs = new HashMap<Integer, ImageView>(3);

		tableCurrentCards = new HashMap<Integer, UserCard>();
		tableCurrentCardsImgs = new HashMap<Integer, ImageView>();
		// carte is the deck built in InitializeScopa, in suit order until these shuffles.
		shuffleCards(carte);
		shuffleCards(carte);
		// Loops until the deal is accepted; each rejected layout is shuffled twice more and
		// checked again.
		while (true) {
			int re = 0;
			// Indices 6-9 are the table cards, since the two hands take positions 0-5 first;
			// numero 10 marks the king.
			if (carte.get(6) != null && carte.get(6).getNumero() == 10) {
				re++;
			}
			if (carte.get(7) != null && carte.get(7).getNumero() == 10) {
				re++;
			}
			if (carte.get(8) != null && carte.get(8).getNumero() == 10) {
				re++;
			}
			if (carte.get(9) != null && carte.get(9).getNumero() == 10) {
				re++;
			}
			// si distribuisce solo se tra le carte destinate al tavolo
			// (posizioni 6-9) ci sono meno di tre re, altrimenti si rimescola
			if (re < 3) {
				// The dealer's opponent gets the first three cards, then the dealer, then the
				// table, and the returned offsets chain the start delays: the first hand 1-3, the
				// second 4-6, the table 7-10.
				if (dealer == GameInfo.DEALER_AND) {
					if (isEffectsEnabled) {
						SoundManager.playSound(Scopa.this,
								SoundManager.SMAZZATA_INIZIALE);
					}
					// The player's cards get offsets 1, 2, 3 and the call returns 4, so the AND
					// cards start at 4 x 150 = 600 ms.
					int offSet = putPlayerCardsByAnd(0, 3, 1);
					offSet = putAndCardsByAnd(0, 3, offSet);
					putTableCardsByAnd(0, 4, offSet);
				} else {
					if (isEffectsEnabled) {
						SoundManager.playSound(Scopa.this,
								SoundManager.SMAZZATA_INIZIALE);
					}
					int offSet = putAndCardsByPlayer(0, 3, 1);
					offSet = putPlayerCardsByPlayer(0, 3, offSet);
					putTableCardsByPlayer(0, 4, offSet);
				}
				// The deal indicator marks deal 1 as current.
				hand_1.setBackgroundResource(R.drawable.mano_on);
				break;
			} else {
				shuffleCards(carte);
				shuffleCards(carte);
			}

		}
	}

	/**
	 * Hands the turn to the AND side: swaps the turn icons and disables the player's cards and
	 * footer buttons before the move is worked out.
	 */
	protected void andMoves() {
		mano_and.setVisibility(View.VISIBLE);
		mano_player.setVisibility(View.INVISIBLE);
		removePlayerCardsListener();
		andMovesBasic();
	}

	/**
	 * Hands over to the basic reply strategy.
	 */
	private void andMovesBasic(){
		andRepliesToTableCardBasic();
	}

	/**
	 * GameUtility.checkCPUPlayerCanSelect_Basic returns the card to play and the table cards it
	 * takes, if any; the result is computed at once and played 500 ms later.
	 */
	private void andRepliesToTableCardBasic(){
		final CPUCapture cpuCapture = GameUtility.checkCPUPlayerCanSelect_Basic(
				tableCurrentCards, GAME_TYPE, andHandCards, cardsTakenByAnd);
		// The pause gives the player's last animation time to finish before the AND card moves.
		mHandler.postDelayed(
                new Runnable() {
                    public void run() {
                    	if(active){
                            andMovesOrTakeAnimation(cpuCapture);
                    	}
                    }
                },500);
	}
	
	
	/**
	 * Animates the AND move from a CPUCapture: the card slides to the play row, turns face up
	 * after 600 ms, and then either captures table cards or is laid on the table at a random spot.
	 * A capture ends in addCardFromAndToAnd, which passes the turn; a drop passes it after 350 ms.
	 * A null card leads to no animation and no further turn.
	 */
	private void andMovesOrTakeAnimation(final CPUCapture cpuCapture) {
		// Without a card to play nothing is scheduled, so the turn does not pass on from here.
		if (cpuCapture.getCpuCard() != null) {
			final Carta andCard = cpuCapture.getCpuCard();
			// Records the AND play for ShowLastHand; the captured cards are cleared here and set
			// again below when there are any.
			lastHandCards.setAndCard(andCard);
			lastHandCards.setTableCardsAnd(null);
			final int resId = cpuCapture.getCpuCard().getResId();
			if (andHandCardsImgs.get(resId) != null) {
				final UserCard andUC = andHandCards.get(resId);
				final ImageView andC = andHandCardsImgs.get(resId);
				// The card's top margin jumps to the play row first, and the animation below
				// starts it offset by the distance travelled, so it appears to glide from its hand
				// slot.
				LayoutParams par = (LayoutParams) andC.getLayoutParams();
				par.topMargin = andMovesAnimation_TOP_MARGIN;
				andC.setLayoutParams(par);
                // The second argument is the distance between the play row and the hand slot; on
                // WVGA with standard cards 160 - 40 = 120, so the card starts drawn 120 pixels
                // higher and ends at its new margin.
                AnimationSet _animSet1 = getAndCardMoveAnimation(1, andMovesAnimation_TOP_MARGIN
						- andUC.getLocation()[1]);
				mHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                            	if (active) {
                            		// The face bitmap is decoded from the card's resource id and
                            		// replaces the card back shown in the hand.
                            		final Bitmap bMap = BitmapFactory
									.decodeResource(getResources(), resId);
									andC.setImageBitmap(bMap);
									// android prende carte dal tavolo
									if (cpuCapture.getTableCards() != null && cpuCapture.getTableCards().size() > 0) {
										if (isEffectsEnabled) {
											SoundManager.playSound(Scopa.this, SoundManager.CARTA_CALATA);
										}
										// The captured set is stored as a single combination,
										// matching the list-of-lists form the player's captures
										// use.
										final ArrayList<Carta> tCards = cpuCapture.getTableCards();
										ArrayList<ArrayList<Carta>> totCards = new ArrayList<ArrayList<Carta>>();
										totCards.add(tCards);
										lastHandCards.setTableCardsAnd(totCards);
										
										// eval is incremented before it is copied into newEval, so
										// the snapshots run 1..check and the last card's callback
										// sees newEval == check.
										final int check = tCards.size();
										int eval = 0;
										for (final Carta carta : tCards) {
											if (isEffectsEnabled) {
												if (eval == 0) {
													mHandler.postDelayed(
							                                new Runnable() {
							                                    public void run() {
							                                    	if (active) {
							                                    		SoundManager.playSound(Scopa.this, SoundManager.PRESA_CARTE);
							                                    	}
							                                    }
							                                },50);
												}
												
											}
											// A card being captured must not stay draggable during
											// its exit animation.
											removeTableCardListener(carta.getResId());
											eval++;
											// The exit rotation starts from the angle the card
											// shows on the table, so it does not jump straight
											// first.
											float tCardInclination = cardsOnTheTableInclination.get(carta.getResId());
											AnimationSet _animSet = getTableCardsTakeAnimationForAnd(200, tCardInclination);
											int img_id = carta.getResId();
											final ImageView _tcImgView = tableCurrentCardsImgs.get(img_id);
											bringToFront(_tcImgView);
											LayoutParams par = (LayoutParams) _tcImgView.getLayoutParams();
											par.height = cardHeight;
											par.width = cardWidth;
											_tcImgView.setLayoutParams(par);
											bringToFront(_tcImgView);
											// Every table card is moved to cardsTakenByAnd and its
											// view deleted 450 ms after its animation starts; the
											// callback for the last one then animates the played
											// card off the table.
											final int newEval = eval;
											mHandler.postDelayed(
							                        new Runnable() {
							                            public void run() {
							                            	if(active){
																addCardFromTableToAnd(carta, _tcImgView);
																deleteView(_tcImgView);
																// The played card follows the captured ones and, 450
																// ms later, addCardFromAndToAnd counts a possible
																// scopa and passes the turn.
																if (newEval == check) {
																	AnimationSet _animSet = getTableCardsTakeAnimationForAnd(0, 0);
																	mHandler.postDelayed(
															                new Runnable() {
															                    public void run() {
																					// This innermost callback runs without the active
																					// check used by the others.
																					addCardFromAndToAnd(andCard, andC, tCards);
																					deleteView(andC);
															                    }
															                }, 450);
																	bringToFront(andC);
                                                                    andC.startAnimation(_animSet);
																	if (isEffectsEnabled) {
																		SoundManager.playSound(Scopa.this, SoundManager.PRESA_CARTE);
																	}
																}	
							                            	}
							                            }
							                        },450);
											_tcImgView.startAnimation(_animSet);
										}
									} else {
										// The card laid down becomes draggable like the other
										// table cards.
										addAndCardOnTheTableListener(resId);
										LayoutParams par = (LayoutParams) andC.getLayoutParams();

										// The card shrinks to table size by xFactor, e.g. 116x185
										// at 0.7 becomes 81x129.
										float newHeight = (float) (par.height * xFactor);
										float newWidth = (float) (par.width * xFactor);

										par.width = (int) newWidth;
										par.height = (int) newHeight;

										andC.setLayoutParams(par);
										// Shuffling and taking element 0 picks a random coordinate
										// from each candidate range of the active profile.
										Collections.shuffle(andPossiblePutXPosition);
										Collections.shuffle(andPossiblePutYPosition);
										int x = andPossiblePutXPosition.get(0);
										int y = andPossiblePutYPosition.get(0);
										// oldX and oldY are the offsets from the new spot to the
										// old one; the translation below starts there and ends at
										// 0, so the card slides from the play row to its resting
										// place.
										int oldX = par.leftMargin - x;
										int oldY = par.topMargin - y;

										par.topMargin = y;
										par.leftMargin = x;
										andC.setLayoutParams(par);
										bringToFront(andC);

										AnimationSet _animSet = new AnimationSet(true);

										// nextInt(2 * A) - A gives a tilt from -A to A-1, e.g.
										// -25..24 degrees for A = 25; when A is 0 the tilt keeps
										// its last value, which stays 0 on profiles that never set
										// it.
										if (A_CARD_INCLINATION > 0) {
											Random generator = new Random();
											aCardInclination = generator.nextInt(A_CARD_INCLINATION * 2) - A_CARD_INCLINATION;
										}
										cardsOnTheTableInclination.put(resId,
												aCardInclination);
										RotateAnimation _ranim = new RotateAnimation(
												0, aCardInclination,
												TranslateAnimation.RELATIVE_TO_SELF,
												0.5f,
												TranslateAnimation.RELATIVE_TO_SELF,
												0.5f);
										_ranim.setDuration(150);
										_ranim.setFillAfter(true);
										_animSet.addAnimation(_ranim);
										// Both the 150 ms rotation and the 150 ms slide start
										// after the 200 ms start offset set below, and fillAfter
										// keeps the final tilt.
										TranslateAnimation _animLast = new TranslateAnimation(
												TranslateAnimation.ABSOLUTE,
												oldX,
												TranslateAnimation.ABSOLUTE,
												0, TranslateAnimation.ABSOLUTE,
												oldY,
												TranslateAnimation.ABSOLUTE, 0);
										_animLast.setDuration(150);
										_animLast
												.setAnimationListener(new AnimationListener() {

													public void onAnimationEnd(
															Animation animation) {
													}

													public void onAnimationRepeat(
															Animation animation) {
													}

													public void onAnimationStart(
															Animation animation) {
														if (isEffectsEnabled) {
															mHandler.postDelayed(
											                        new Runnable() {
											                            public void run() {
											                            	if(active){
																				SoundManager.playSound(Scopa.this, SoundManager.CARTA_CALATA);
											                            	}
											                            }
											                        },50);
														}

													}

												});
										_animSet.addAnimation(_animLast);
										_animSet.setFillAfter(true);
										_animSet.setStartOffset(200);
										// After 350 ms the card moves from the AND hand maps to
										// the table maps; the player plays next, or the deal ends
										// when the player's hand is already empty.
										mHandler.postDelayed(
										new Runnable() {
											public void run() {
											if(active){
												tableCurrentCards.put(resId,andUC);
												tableCurrentCardsImgs.put(resId,andC);
												andHandCards.remove(resId);
												andHandCardsImgs.remove(resId);
												// The AND side plays second within a deal when the
												// player led, so an empty player hand here means the
												// deal is complete.
												if (userHandCards.size() == 0) {
													theEndOfTheHand();
												} else {
													setPlayerCardsListener();
												}
											}
											}
										}, 350);

										andC.startAnimation(_animSet);

									}
                                }
                            }
                        },600);
                // The play-row animation starts right away; the 600 ms callback above reveals the
                // face just as it ends.
                bringToFront(andC);
				andC.startAnimation(_animSet1);
			}
		}
	}

	/**
	 * Moves one captured table card into the AND pile and drops it from both table maps; the
	 * caller deletes the view afterwards.
	 */
	public void addCardFromTableToAnd(Carta card,ImageView img) {
		img.setBackgroundDrawable(null);
		removeView(img);
		tableCurrentCards.remove(card.getResId());
		tableCurrentCardsImgs.remove(card.getResId());
		cardsTakenByAnd.add(card);
	}

	/**
	 * Player counterpart of addCardFromTableToAnd: one captured table card goes to
	 * cardsTakenByPlayer.
	 */
	public void addCardFromTableToUser(Carta card,ImageView img) {
		img.setBackgroundDrawable(null);
		removeView(img);
		tableCurrentCards.remove(card.getResId());
		tableCurrentCardsImgs.remove(card.getResId());
		cardsTakenByPlayer.add(card);
	}

	/**
	 * Finishes an AND capture: the played card joins the pile and the AND side becomes the last
	 * taker, then the emptied-table case decides whether a scopa is scored. On a scopa, showScopa
	 * passes the turn after its animation; in the other cases the player plays next, or the deal
	 * ends when the player's hand is empty.
	 */
	public void addCardFromAndToAnd(Carta card,ImageView img,ArrayList<Carta> cards) {
		img.setBackgroundDrawable(null);
		removeView(img);
		andHandCards.remove(card.getResId());
		andHandCardsImgs.remove(card.getResId());
		cardsTakenByAnd.add(card);
		// theEndOfTheHand reads this to award cards left on the table after the last deal.
		LAST_HAND_TAKEN_BY = GameInfo.TAKE_AND;
		// A scopa requires the table to be empty after the capture.
		if (tableCurrentCards.size() == 0) {
			// Clearing the table with the very last card of the round scores no scopa; with both
			// hands empty the inner test holds, so the deal ends at once.
			if (NUMERO_MANI == 6 && andHandCards.size() == 0
					&& userHandCards.size() == 0) {
				if (userHandCards.size() == 0) {
					theEndOfTheHand();
				} else {
					setPlayerCardsListener();
				}
			} else if (GAME_TYPE == GameInfo.ASSO_PIGLIA_TUTTO && card.getNumero() == 1) {
				// Under ASSO_PIGLIA_TUTTO an ace that clears the table scores a scopa only when it
				// took exactly one card and that card is an ace as well; an ace taking three cards
				// leaves no scopa.
				if (cards != null && cards.size() == 1 && cards.get(0) != null && cards.get(0).getNumero() == 1 ) {
					scopeAND++;
					and_scope.setText("" + scopeAND + "");
					showScopa(GameInfo.TAKE_AND);
				} else {
					if (userHandCards.size() == 0) {
						theEndOfTheHand();
					} else {
						setPlayerCardsListener();
					}
				}
			} else {
				// In every other case clearing the table scores a scopa; showScopa will hand over
				// the turn.
				scopeAND++;
				and_scope.setText("" + scopeAND + "");
				showScopa(GameInfo.TAKE_AND);
			}
		} else {
			// Cards remain on the table: the player plays next, unless the player's hand is
			// already empty.
			if (userHandCards.size() == 0) {
				theEndOfTheHand();
			} else {
				setPlayerCardsListener();
			}
		}
	}

	/**
	 * Player counterpart of addCardFromAndToAnd, with the same scopa rules; after a capture the
	 * AND side plays next, or the deal ends when its hand is empty.
	 */
	public void addCardFromPlayerToPlayer(Carta card,ImageView img,ArrayList<Carta> cards) {
		img.setBackgroundDrawable(null);
		removeView(img);
		userHandCards.remove(card.getResId());
		userHandCardsImgs.remove(card.getResId());
		cardsTakenByPlayer.add(card);
		LAST_HAND_TAKEN_BY = GameInfo.TAKE_PLAYER;
		// Same emptied-table test as for the AND side; on a scopa, showScopa starts the AND move
		// after its animation.
		if (tableCurrentCards.size() == 0) {
			if (NUMERO_MANI == 6 && andHandCards.size() == 0 && userHandCards.size() == 0) {
				if (andHandCards.size() == 0) {
					theEndOfTheHand();
				} else {
					andMoves();
				}
			} else if (GAME_TYPE == GameInfo.ASSO_PIGLIA_TUTTO
					&& card.getNumero() == 1) {
				// An ace clearing the table under ASSO_PIGLIA_TUTTO scores only when the capture
				// was a single ace.
				if (cards != null && cards.size() == 1
						&& cards.get(0) != null && cards.get(0).getNumero() == 1) {
					scopePL++;
					user_scope.setText("" + scopePL + "");
					showScopa(GameInfo.TAKE_PLAYER);
				} else {
					if (andHandCards.size() == 0) {
						theEndOfTheHand();
					} else {
						andMoves();
					}
				}
			} else {
				scopePL++;
				user_scope.setText("" + scopePL + "");
				showScopa(GameInfo.TAKE_PLAYER);
			}
		} else {
			if (andHandCards.size() == 0) {
				theEndOfTheHand();
			} else {
				andMoves();
			}
		}
	}


	/**
	 * Plays the scopa banner: two images slide in from opposite sides in 150 ms, wait, and slide
	 * out again; the left image's closing callback hides it and passes the turn to the side that
	 * did not score, or ends the deal when that side's hand is empty.
	 */
	public void showScopa(final int who) {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int width = metrics.widthPixels;
		// widthPixels times scaledDensity puts the start point beyond the screen edge, e.g. 480 x
		// 1.5 = 720 pixels on a 480-wide screen.
		final float fW = width * metrics.scaledDensity;

		// The right image enters from +fW to 0; the delay 0 + 150 ms below starts its exit once it
		// has arrived.
		Animation aDx = new TranslateAnimation(fW, 0, 0, 0);
		aDx.setDuration(150);

		long startOffset = aDx.getStartOffset();
		long duration = aDx.getDuration();
		long delay = startOffset + duration;

		// The scopa sound plays when the images have arrived.
		mHandler.postDelayed(
	                new Runnable() {
	                    public void run() {
	                    	if (active) {
	                    		if (isEffectsEnabled) {
	                                SoundManager.playSound(Scopa.this, SoundManager.SCOPA);
	                            }
	                    	
			                    Animation aDx = new TranslateAnimation(0, fW, 0, 0);
			                    aDx.setDuration(400);
			                    // The exit waits 700 ms and then takes 400 ms, so the right image
			                    // is hidden 1100 ms after arriving.
			                    aDx.setStartOffset(700);
			                    long startOffset = aDx.getStartOffset();
			                    long duration = aDx.getDuration();
			                    long delay = startOffset + duration;
			                    mHandler.postDelayed(
			    	                new Runnable() {
			    	                    public void run() {
			    	                    	if (active) {
			    	                    		scopa_img_dx.setVisibility(View.INVISIBLE);
			    	                    	}
			    	                    }
			    	                }, delay);
			                    scopa_img_dx.startAnimation(aDx);	                    		
	                    	}
	                    }
	                }, delay);
		

		// The left image mirrors the right one from -fW; its chain is the one that passes the
		// turn.
		Animation aSx = new TranslateAnimation(-fW, 0, 0, 0);
		aSx.setDuration(150);
		long startOffsetaSx = aSx.getStartOffset();
		long durationaSx = aSx.getDuration();
		long delayaSx = startOffsetaSx + durationaSx;
		mHandler.postDelayed(
	                new Runnable() {
	                    public void run() {
	                    	if(active){
			                    Animation aSx = new TranslateAnimation(0, -fW, 0, 0);
			                    aSx.setDuration(400);
			                    aSx.setStartOffset(700);
			                    // The fixed 1100 ms equals the exit's 700 ms offset plus 400 ms
			                    // duration, so the turn passes when the banner has left.
			                    mHandler.postDelayed(
			    	                new Runnable() {
			    	                    public void run() {
			    	                    	if(active){
			    	                    		scopa_img_sx
	    											.setVisibility(View.INVISIBLE);
					    						// After an AND scopa the player plays next; after a
					    						// player scopa the AND side does.
					    						if (who == GameInfo.TAKE_AND) {
					    							if (userHandCards.size() == 0) {
					    								theEndOfTheHand();
					    							} else {
					    								setPlayerCardsListener();
					    							}
					    						} else {
					    							if (andHandCards.size() == 0) {
					    								theEndOfTheHand();
					    							} else {
					    								andMoves();
					    							}
					    						}
			    	                    	}
			    	                    }
			    	                }, 1100);
			                    scopa_img_sx.startAnimation(aSx);
	                    	}
	                    }
	                }, delayaSx);
		
		// Both images are made visible just before their entry animations start.
		scopa_img_dx.setVisibility(View.VISIBLE);
		scopa_img_dx.startAnimation(aDx);
		scopa_img_sx.setVisibility(View.VISIBLE);
		scopa_img_sx.startAnimation(aSx);
	}

	/**
	 * Shows the last-deal banner between deal 5 and deal 6: table drags are turned off, two banner
	 * images slide in and out, and the left one's callback turns the drags back on and calls
	 * giveCards for the final deal.
	 */
	public void showLastHand() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Table cards cannot be dragged while the banner is shown.
		removeTableCardListener();
		final int width = metrics.widthPixels;
		final float fW = width * metrics.scaledDensity;

		Animation aDx = new TranslateAnimation(fW, 0, 0, 0);
		aDx.setDuration(200);
		long startOffset = aDx.getStartOffset();
		long duration = aDx.getDuration();
		long delay = startOffset + duration;

		// The right image arrives after 0 + 200 ms; the sound plays then and its exit starts, 500
		// ms offset plus 400 ms.
		mHandler.postDelayed(
                new Runnable() {
                    public void run() {
                    	if (active) {
                    		if (isEffectsEnabled) {
                                SoundManager.playSound(Scopa.this,
                                        SoundManager.LAST_HAND);
                            }
			                    Animation aDx = new TranslateAnimation(0, fW, 0, 0);
			                    aDx.setDuration(400);
			                    aDx.setStartOffset(500);
			                    long startOffset = aDx.getStartOffset();
			                    long duration = aDx.getDuration();
			                    long delay = startOffset + duration;
			                    mHandler.postDelayed(
			                            new Runnable() {
			                                public void run() {
			                                	if(active){
			                                		mano.setVisibility(View.INVISIBLE);
			                                	}
			                                }
			                            }, delay);
			                    mano.startAnimation(aDx);
                    	}
                    }
                }, delay);

		// The left image enters from the opposite side over the same 200 ms.
		Animation aSx = new TranslateAnimation(-fW, 0, 0, 0);
		aSx.setDuration(200);
		long startOffsetaSx = aSx.getStartOffset();
		long durationaSx = aSx.getDuration();
		long delayaSx = startOffsetaSx + durationaSx;
		mHandler.postDelayed(
                new Runnable() {
                    public void run() {
                    	if(active){
                    		Animation aSx = new TranslateAnimation(0, -fW, 0, 0);
	                        aSx.setDuration(400);
	                        aSx.setStartOffset(500);
	                        // 900 ms matches the exit's 500 ms offset plus 400 ms duration; the
	                        // sixth deal starts after the banner has gone.
	                        mHandler.postDelayed(
	                                new Runnable() {
	                                    public void run() {
	                                    	if(active){
	                                    		ultima.setVisibility(View.INVISIBLE);
	                                    		// Drags are enabled again before giveCards so cards
	                                    		// still on the table can be moved during the last
	                                    		// deal.
	                                    		setTableCardListener();
	                                    		giveCards();
	                                    	}
	                                    }
	                                }, 900);
	                        ultima.startAnimation(aSx);
                    	}
                    }
                }, delayaSx);

		bringToFront(mano);
		mano.setVisibility(View.VISIBLE);
		mano.startAnimation(aDx);
		bringToFront(ultima);
		ultima.setVisibility(View.VISIBLE);
		ultima.startAnimation(aSx);
	}

	/**
	 * Exit animation for a card captured by the AND side: it turns from its current tilt to 180
	 * degrees and moves up by cardInitAnimationYPosition, both in 450 ms after the given offset.
	 */
	public AnimationSet getTableCardsTakeAnimationForAnd(long offset, float tCardInclination) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(tCardInclination, 180,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _animLast = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				-cardInitAnimationYPosition);
		_animLast.setDuration(450);
		_animSet.addAnimation(_animLast);
		// The caller uses 200 ms as offset, so the card's own step ends at 200 + 450 = 650 ms.
		_animSet.setRepeatCount(1);
		_animSet.setStartOffset(offset);
		return _animSet;
	}

	/**
	 * Player counterpart of getTableCardsTakeAnimationForAnd: same turn, but the card moves down
	 * toward the player's side.
	 */
	public AnimationSet getTableCardsTakeAnimationForPlayer(long offset, float tCardInclination) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(tCardInclination, 180,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);

		TranslateAnimation _animLast = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				cardInitAnimationYPosition);
		_animLast.setDuration(450);
		_animSet.addAnimation(_animLast);
		_animSet.setRepeatCount(1);
		_animSet.setStartOffset(offset);
		return _animSet;
	}

	/**
	 * Raises v in bg's drawing order, then raises the header overlays, and the footer overlays
	 * when the footer is shown, so moved cards pass beneath the score and button bars.
	 */
	public void bringToFront(View v) {
		bg.bringChildToFront(v);
		bg.bringChildToFront(header);
		bg.bringChildToFront(mano_and);
		bg.bringChildToFront(dealer_player);
		bg.bringChildToFront(dealer_and);
		bg.bringChildToFront(user_points_label);
		bg.bringChildToFront(user_points);
		bg.bringChildToFront(user_scope_label);
		bg.bringChildToFront(user_scope);
		bg.bringChildToFront(and_points_label);
		bg.bringChildToFront(and_points);
		bg.bringChildToFront(and_scope_label);
		bg.bringChildToFront(and_scope);
		bg.bringChildToFront(mChronometer);
		// With the footer hidden its views are left below, so cards can use the lower part of the
		// screen.
		if (!footerIsHidden) {
			bg.bringChildToFront(footer);
			bg.bringChildToFront(mano_player);
			bg.bringChildToFront(hand_1);
			bg.bringChildToFront(hand_2);
			bg.bringChildToFront(hand_3);
			bg.bringChildToFront(hand_4);
			bg.bringChildToFront(hand_5);
			bg.bringChildToFront(hand_6);
			bg.bringChildToFront(viewLastHand);
		}
		// The full-screen toggle is raised last, so it stays above everything.
		bg.bringChildToFront(hide_show_f_h);
	}

	/**
	 * Runs when the footer has slid away: raises the hand cards above the footer graphics, leaving
	 * only the player's turn icon and the toggle above them.
	 */
	public void bringToBackFooter() {
		Collection<ImageView> images = userHandCardsImgs.values();
		Iterator<ImageView> it = images.iterator();
		while (it.hasNext()) {
			ImageView imageView = it.next();
			if (imageView != null) {
				bg.bringChildToFront(imageView);
			}
		}
		bg.bringChildToFront(mano_player);
		bg.bringChildToFront(hide_show_f_h);
	}

	/**
	 * Raises the hand cards first and the footer graphics after them, so the footer covers the
	 * card area again.
	 */
	public void bringToFrontFooter() {
		Collection<ImageView> images = userHandCardsImgs.values();
		Iterator<ImageView> it = images.iterator();
		while (it.hasNext()) {
			ImageView imageView = it.next();
			if (imageView != null) {
				bg.bringChildToFront(imageView);
			}
		}
		// The order here sets the stacking: later calls are drawn on top.
		bg.bringChildToFront(footer);
		bg.bringChildToFront(mano_player);
		bg.bringChildToFront(hand_1);
		bg.bringChildToFront(hand_2);
		bg.bringChildToFront(hand_3);
		bg.bringChildToFront(hand_4);
		bg.bringChildToFront(hand_5);
		bg.bringChildToFront(hand_6);
		bg.bringChildToFront(viewLastHand);
		bg.bringChildToFront(hide_show_f_h);
	}

	/**
	 * Builds the 600 ms slide of an AND card into the play row; the second parameter is the travel
	 * distance and hides the field of the same name, and the card is drawn starting that far up
	 * and ends at its new margin.
	 */
	private AnimationSet getAndCardMoveAnimation(final int offset, final int andMovesAnimation_TOP_MARGIN) {

		AnimationSet _animSet = new AnimationSet(true);
		// From Y is minus the distance and To Y is 0, so the card appears first at its old slot
		// and settles at the layout position set just before.
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -andMovesAnimation_TOP_MARGIN,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(600);
		_animSet.addAnimation(_anim);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Deals face-down AND cards when the player deals, from carte[position] into the AND slots,
	 * and returns the next stagger index. The drawable id found by name serves as map key and view
	 * id, so each card is identified by its image resource.
	 */
	private int putAndCardsByPlayer(int start, int end, int inOffset) {
		int offSet = inOffset;
		for (int i = start; i < end; i++) {
			ImageView andCard = new ImageView(Scopa.this);
			// The view is added to bg first, so getLayoutParams below returns the RelativeLayout
			// params that the cast requires.
			bg.addView(andCard);
			/**
			 * adding on the fly to bg a and card
			 */
			if (andCard != null) {
				String cardName = TIPOLOGIA_CARTE + "_"
						+ carte.get(position).getCarta();
				// The face resource id is still resolved here although the back is shown: it
				// becomes the card's identity and is decoded later when the card is played.
				int img_id = getResources().getIdentifier(cardName, "drawable",getPackageName());
				// dorso is the card back shown to the player for the AND hand.
				Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.dorso);
				andCard.setImageBitmap(bMap);
				UserCard uCard = new UserCard();
				uCard.setCard(carte.get(position));
				uCard.setLocation(andHandCardsInitialPositions.get(andHandCardCounter));
				uCard.getCard().setResId(img_id);				
				// The model and the view are stored under the same key so they can be found and
				// removed together.
				andHandCards.put(img_id, uCard);
				andHandCardsImgs.put(img_id, andCard);
				andCard.setId(img_id);
				/* setting the location */
				LayoutParams par = (LayoutParams) andCard.getLayoutParams();
				par.topMargin = andHandCardsInitialPositions.get(andHandCardCounter)[1];
				par.width = cardWidth;
				par.height = cardHeight;
				par.leftMargin = andHandCardsInitialPositions.get(andHandCardCounter)[0];
				// The card is measured and laid out at its slot at once, instead of waiting for
				// the next layout pass, so the animation starting now runs from the right place.
				int measuredWidth = View.MeasureSpec.makeMeasureSpec(cardWidth,View.MeasureSpec.EXACTLY);
				int measuredHeight = View.MeasureSpec.makeMeasureSpec(cardHeight,View.MeasureSpec.EXACTLY);
				andCard.measure(measuredWidth, measuredHeight);
				andCard.layout(par.leftMargin, par.topMargin, par.leftMargin
						+ andCard.getMeasuredWidth(), par.topMargin
						+ andCard.getMeasuredHeight());
				// Cards dealt by the player fly in from below; the offset staggers them by 150 ms
				// each.
				AnimationSet _animSet = getAndCardInitAnimationForPlayer(offSet);
				bringToFront(andCard);
				andCard.startAnimation(_animSet);
				// position, the stagger index and the slot counter advance together, one step per
				// dealt card.
				position++;
				offSet++;
				andHandCardCounter++;
			}
		}
		return offSet;
	}

	/**
	 * Deals face-up cards to the player when the player deals; unlike the AND version it sets the
	 * layout params and lets the normal layout pass place the card.
	 */
	private int putPlayerCardsByPlayer(int start, int end, int inOffset) {
		int offSet = inOffset;
		for (int i = start; i < end; i++) {
			ImageView userCard = new ImageView(Scopa.this);
			bg.addView(userCard);
			/**
			 * adding on the fly to bg a user card
			 */
			if (userCard != null) {
				String cardName = TIPOLOGIA_CARTE + "_"
						+ carte.get(position).getCarta();
				int img_id = getResources().getIdentifier(cardName, "drawable",getPackageName());
				// The player's cards show their face from the start.
				Bitmap bMap = BitmapFactory.decodeResource(getResources(), img_id);
				userCard.setImageBitmap(bMap);
				UserCard uCard = new UserCard();
				uCard.setCard(carte.get(position));
				uCard.setLocation(userHandCardsInitialPositions.get(userHandCardCounter));
				uCard.getCard().setResId(img_id);
				userHandCards.put(img_id, uCard);
				userHandCardsImgs.put(img_id, userCard);
				userCard.setId(img_id);
				/* setting the location */
				LayoutParams par = (LayoutParams) userCard.getLayoutParams();
				par.topMargin = userHandCardsInitialPositions.get(userHandCardCounter)[1];
				par.width = cardWidth;
				par.height = cardHeight;
				par.leftMargin = userHandCardsInitialPositions.get(userHandCardCounter)[0];
				// Slot and size take effect through setLayoutParams here.
				userCard.setLayoutParams(par);
				AnimationSet _animSet = getUserCardInitAnimationForPlayer(offSet);
				bringToFront(userCard);
				userCard.startAnimation(_animSet);
				position++;
				offSet++;
				userHandCardCounter++;
			}
		}
		return offSet;
	}

	/**
	 * Deals face-down AND cards when the AND side deals; the animation starts above the screen,
	 * the dealer's side.
	 */
	private int putAndCardsByAnd(int start, int end, int inOffset) {
		int offSet = inOffset;
		for (int i = start; i < end; i++) {
			ImageView andCard = new ImageView(Scopa.this);
			bg.addView(andCard);
			/**
			 * adding on the fly to bg a and card
			 */
			if (andCard != null) {
				String cardName = TIPOLOGIA_CARTE + "_"
						+ carte.get(position).getCarta();
				int img_id = getResources().getIdentifier(cardName, "drawable",getPackageName());

				// The back is shown; the face id kept in the maps is decoded when the card is
				// played.
				Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.dorso);
				andCard.setImageBitmap(bMap);
				UserCard uCard = new UserCard();
				uCard.setCard(carte.get(position));
				uCard.setLocation(andHandCardsInitialPositions.get(andHandCardCounter));
				uCard.getCard().setResId(img_id);				
				andHandCards.put(img_id, uCard);
				andHandCardsImgs.put(img_id, andCard);
				andCard.setId(img_id);
				/* setting the location */
				LayoutParams par = (LayoutParams) andCard.getLayoutParams();
				par.topMargin = andHandCardsInitialPositions.get(andHandCardCounter)[1];
				par.width = cardWidth;
				par.height = cardHeight;
				par.leftMargin = andHandCardsInitialPositions.get(andHandCardCounter)[0];
				int measuredWidth = View.MeasureSpec.makeMeasureSpec(cardWidth,View.MeasureSpec.EXACTLY);
				int measuredHeight = View.MeasureSpec.makeMeasureSpec(cardHeight,View.MeasureSpec.EXACTLY);
				andCard.measure(measuredWidth, measuredHeight);
				andCard.layout(par.leftMargin, par.topMargin, par.leftMargin
						+ andCard.getMeasuredWidth(), par.topMargin
						+ andCard.getMeasuredHeight());
				// Cards dealt by the AND side fly in from above.
				AnimationSet _animSet = getAndCardInitAnimationForAnd(offSet);
				bringToFront(andCard);
				andCard.startAnimation(_animSet);
				position++;
				offSet++;
				andHandCardCounter++;
			}
		}
		return offSet;
	}

	/**
	 * Deals the player's face-up cards when the AND side deals; it sets the params and also
	 * measures and lays out the card directly, so it sits at its slot at once.
	 */
	private int putPlayerCardsByAnd(int start, int end, int inOffset) {
		int offSet = inOffset;
		for (int i = start; i < end; i++) {
			ImageView userCard = new ImageView(Scopa.this);
			bg.addView(userCard);
			/**
			 * adding on the fly to bg a user card
			 */
			if(userCard != null){
				String cardName = TIPOLOGIA_CARTE +"_"+carte.get(position).getCarta();
				int img_id = getResources().getIdentifier(cardName, "drawable",getPackageName());

				Bitmap bMap = BitmapFactory.decodeResource(getResources(), img_id);
				userCard.setImageBitmap(bMap);
				UserCard uCard = new UserCard();
				uCard.setCard(carte.get(position));
				uCard.setLocation(userHandCardsInitialPositions.get(userHandCardCounter));
				uCard.getCard().setResId(img_id);
				userHandCards.put(img_id, uCard);
				userHandCardsImgs.put(img_id, userCard);
				userCard.setId(img_id);
				/* setting the location */
				LayoutParams par = (LayoutParams) userCard.getLayoutParams();
				par.topMargin = userHandCardsInitialPositions.get(userHandCardCounter)[1];
				par.width = cardWidth;
				par.height = cardHeight;
				par.leftMargin = userHandCardsInitialPositions.get(userHandCardCounter)[0];

				// setLayoutParams keeps the params for later layout passes, while the direct
				// layout below places the view at once.
				userCard.setLayoutParams(par);
				int measuredWidth = View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY);
				int measuredHeight = View.MeasureSpec.makeMeasureSpec(cardHeight, View.MeasureSpec.EXACTLY);
				userCard.measure(measuredWidth, measuredHeight);
				userCard.layout(par.leftMargin,
						par.topMargin,
						par.leftMargin + userCard.getMeasuredWidth(),
						par.topMargin + userCard.getMeasuredHeight());
				
				// Cards dealt by the AND side come from above, even into the player's hand.
				AnimationSet _animSet = getUserCardInitAnimationForAnd(offSet);
				bringToFront(userCard);
				userCard.startAnimation(_animSet);
				position++;
				offSet++;
				userHandCardCounter++;
			}
		}
		return offSet;
	}
	/**
	 * Lays out the four opening table cards when the AND side deals; the loop index selects the
	 * table slot, so callers pass 0 and 4, and each card is scaled by xFactor and made draggable.
	 */
	private int putTableCardsByAnd(int start, int end, int inOffset) {
		int offSet = inOffset;
		for (int i = start; i < end; i++) {
			ImageView tableCard = new ImageView(Scopa.this);
			bg.addView(tableCard);
			/**
			 * adding on the fly to bg a table card
			 */
			if (tableCard != null) {
				String cardName = TIPOLOGIA_CARTE + "_"
						+ carte.get(position).getCarta();

				int img_id = getResources().getIdentifier(cardName, "drawable",getPackageName());
				Bitmap bMap = BitmapFactory.decodeResource(getResources(), img_id);
				tableCard.setImageBitmap(bMap);
				UserCard uCard = new UserCard();
				uCard.setCard(carte.get(position));
				// The slot array itself becomes the card's stored location.
				int[] locs = tableCardsInitialPositions.get(i);
				uCard.setLocation(locs);
				uCard.getCard().setResId(img_id);
				
				tableCurrentCards.put(img_id, uCard);
				tableCurrentCardsImgs.put(img_id, tableCard);
				tableCard.setId(img_id);
				/* setting the location */
				LayoutParams par = (LayoutParams) tableCard.getLayoutParams();
				par.topMargin = locs[1];
				par.leftMargin = locs[0];
				// Table size at xFactor 0.7 for a 116x185 card gives 81x129.
				double newHeight = cardHeight * xFactor;
				double newWidth = cardWidth * xFactor; 
				par.height = (int) newHeight;
				par.width =  (int) newWidth;
				tableCard.setLayoutParams(par);
				AnimationSet _animSet = getTableCardInitAnimationForAnd(offSet,
						locs[0], locs[1]);
				
				bringToFront(tableCard);
				tableCard.startAnimation(_animSet);
				position++;
				offSet++;
				// The hand counter also advances here; giveCards resets it to 0 before dealing
				// hands again.
				userHandCardCounter++;
				// Table cards can be pushed around the table area, and each starts untilted.
				tableCard.setOnTouchListener(gameAreaCardListener);
				cardsOnTheTableInclination.put(tableCard.getId(), 0f);
			}
		}
		return offSet;
	}

	/**
	 * Player-dealer counterpart of putTableCardsByAnd; the cards come from below.
	 */
	private int putTableCardsByPlayer(int start, int end, int inOffset) {
		int offSet = inOffset;
		for (int i = start; i < end; i++) {
			ImageView tableCard = new ImageView(Scopa.this);
			bg.addView(tableCard);
			/**
			 * adding on the fly to bg a table card
			 */
			if (tableCard != null) {
				String cardName = TIPOLOGIA_CARTE + "_"
						+ carte.get(position).getCarta();

				int img_id = getResources().getIdentifier(cardName, "drawable",getPackageName());
				Bitmap bMap = BitmapFactory.decodeResource(getResources(), img_id);
				tableCard.setImageBitmap(bMap);
				UserCard uCard = new UserCard();
				uCard.setCard(carte.get(position));
				int[] locs = tableCardsInitialPositions.get(i);
				uCard.setLocation(locs);
				uCard.getCard().setResId(img_id);
				tableCurrentCards.put(img_id, uCard);
				tableCurrentCardsImgs.put(img_id, tableCard);
				tableCard.setId(img_id);
				/* setting the location */
				LayoutParams par = (LayoutParams) tableCard.getLayoutParams();
				par.topMargin = locs[1];
				par.leftMargin = locs[0];
				double newHeight = cardHeight * xFactor;
				double newWidth = cardWidth * xFactor; 
				par.height = (int) newHeight;
				par.width =  (int) newWidth;
				tableCard.setLayoutParams(par);
				AnimationSet _animSet = getTableCardInitAnimationForPlayer(offSet, locs[0], locs[1]);
				bringToFront(tableCard);
				tableCard.startAnimation(_animSet);
				position++;
				offSet++;
				userHandCardCounter++;
				tableCard.setOnTouchListener(gameAreaCardListener);
				cardsOnTheTableInclination.put(tableCard.getId(), 0f);
			}
		}
		return offSet;
	}

	/**
	 * Deal animation used for all hand and table cards: a full 360-degree spin while sliding 450
	 * ms from cardInitAnimationYPosition away, started after offset x 150 ms, so offset 4 starts
	 * at 600 ms.
	 */
	private AnimationSet getUserCardInitAnimationForAnd(int offset) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -cardInitAnimationYPosition,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(450);
		_animSet.addAnimation(_anim);
		_animSet.setRepeatCount(1);
		// With the offsets chained by the put* methods, cards arrive one after another rather than
		// together.
		_animSet.setStartOffset(offset * 150);
		return _animSet;
	}


	/**
	 * Deal animation for table cards dealt by the AND side, entering from above; fillAfter keeps
	 * the card at its end state.
	 */
	private AnimationSet getTableCardInitAnimationForAnd(int offset, float tox, float toy) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -cardInitAnimationYPosition,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(450);
		_animSet.addAnimation(_anim);
		_animSet.setRepeatCount(1);
		_animSet.setFillAfter(true);
		_animSet.setStartOffset(offset * 150);
		return _animSet;
	}

	/**
	 * Deal animation for AND cards when the AND side deals, entering from above.
	 */
	private AnimationSet getAndCardInitAnimationForAnd(int offset) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -cardInitAnimationYPosition,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(450);
		_animSet.addAnimation(_anim);
		_animSet.setRepeatCount(1);
		_animSet.setStartOffset(offset * 150);
		return _animSet;
	}

	/**
	 * Deal animation for AND cards when the player deals, entering from below.
	 */
	private AnimationSet getAndCardInitAnimationForPlayer(int offset) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, cardInitAnimationYPosition,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(450);
		_animSet.addAnimation(_anim);
		_animSet.setRepeatCount(1);
		_animSet.setStartOffset(offset * 150);
		return _animSet;
	}

	/**
	 * Deal animation for the player's cards when the player deals, entering from below.
	 */
	private AnimationSet getUserCardInitAnimationForPlayer(int offset) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, cardInitAnimationYPosition,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(450);
		_animSet.addAnimation(_anim);
		_animSet.setRepeatCount(1);
		_animSet.setStartOffset(offset * 150);
		return _animSet;
	}

	/**
	 * Deal animation for table cards when the player deals, entering from below and kept at the
	 * end state by fillAfter.
	 */
	private AnimationSet getTableCardInitAnimationForPlayer(int offset, float tox, float toy) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(450);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, cardInitAnimationYPosition,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(450);

		_animSet.addAnimation(_anim);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		_animSet.setStartOffset(offset * 150);

		return _animSet;
	}

	/**
	 * Slides a header view footerDeltaMovement pixels up in 300 ms; fillAfter keeps it off screen
	 * while its layout position does not change.
	 */
	private AnimationSet getHeaderOutAnimation() {

		AnimationSet _animSet = new AnimationSet(true);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -footerDeltaMovement);
		_anim.setDuration(300);
		_anim.setFillEnabled(true);
		// The fill flags are set on both the child and the set, so the final offset stays in
		// place.
		_anim.setFillAfter(true);
		_animSet.addAnimation(_anim);
		_animSet.setFillEnabled(true);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Footer counterpart: slides down by footerDeltaMovement in 300 ms and stays there.
	 */
	private AnimationSet getFooterOutAnimation() {

		AnimationSet _animSet = new AnimationSet(true);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, footerDeltaMovement);
		_anim.setDuration(300);
		_anim.setFillEnabled(true);
		_anim.setFillAfter(true);
		_animSet.addAnimation(_anim);
		_animSet.setFillEnabled(true);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Brings a footer view back from footerDeltaMovement below to its layout position.
	 */
	private AnimationSet getFooterInAnimation() {

		AnimationSet _animSet = new AnimationSet(true);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, footerDeltaMovement,
				TranslateAnimation.ABSOLUTE, 0);
		_anim.setDuration(300);
		_anim.setFillEnabled(true);
		_anim.setFillAfter(true);
		_animSet.addAnimation(_anim);
		_animSet.setFillEnabled(true);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Brings a header view back from footerDeltaMovement above to its layout position.
	 */
	private AnimationSet getHeaderInAnimation() {

		AnimationSet _animSet = new AnimationSet(true);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, -footerDeltaMovement,
				TranslateAnimation.ABSOLUTE, 0);

		_anim.setDuration(300);
		_anim.setFillEnabled(true);
		_anim.setFillAfter(true);
		_animSet.addAnimation(_anim);
		_animSet.setFillEnabled(true);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	private AnimationSet getFooterOutFadeAnimation() {

		AnimationSet _animSet = new AnimationSet(true);
		Animation _anim = new AlphaAnimation(1.0f, 0.0f);
		_anim.setDuration(300);
		_anim.setFillEnabled(true);
		_anim.setFillAfter(true);
		_animSet.addAnimation(_anim);
		_animSet.setFillEnabled(true);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	private AnimationSet getFooterInFadeAnimation() {
		AnimationSet _animSet = new AnimationSet(true);
		Animation _anim = new AlphaAnimation(0.0f, 1.0f);
		_anim.setInterpolator(new DecelerateInterpolator());
		_anim.setDuration(300);
		_anim.setFillEnabled(true);
		_anim.setFillAfter(true);
		_animSet.addAnimation(_anim);
		_animSet.setFillEnabled(true);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Touch handler for the player's hand cards, installed by setPlayerCardsListener during the
	 * player's turn. Pressing enlarges the card, moving drags it and picks a tilt from the
	 * horizontal speed, and releasing inside the table area plays it: capture, choice of
	 * combination, or a plain drop that passes the turn. A release elsewhere puts the card back in
	 * its slot.
	 */
	OnTouchListener cardListener = new OnTouchListener() {

		// par is the card's own params object, so the margins set while dragging are the ones read
		// again on release.
		public boolean onTouch(final View v, MotionEvent event) {
			final LayoutParams par = (LayoutParams) v.getLayoutParams();
			switch (event.getAction()) {
			// The card grows by magnify and is laid out at once at its current margins.
			case MotionEvent.ACTION_DOWN: {

				bringToFront(v);
				// With magnify 1.2 a 116x185 card grows to 139x222 pixels.
				double dH = cardHeight * magnify;
				double dW = cardWidth * magnify;

				par.height = (int) dH;
				par.width = (int) dW;

				int measuredWidth = View.MeasureSpec.makeMeasureSpec(
						par.width, View.MeasureSpec.EXACTLY);
				int measuredHeight = View.MeasureSpec.makeMeasureSpec(
						par.height, View.MeasureSpec.EXACTLY);

				// measure and layout are called directly so the change shows on the next frame
				// without a full layout pass.
				v.measure(measuredWidth, measuredHeight);
				v.layout(par.leftMargin, par.topMargin, par.leftMargin
						+ v.getMeasuredWidth(), par.topMargin
						+ v.getMeasuredHeight());
				break;
			}
			// The card follows the finger with its center under it: half the card height up and
			// half the current width to the left.
			case MotionEvent.ACTION_MOVE: {
				// cardHeight is the normal height, while the width comes from the view, which is
				// enlarged while pressed.
				final int newtop = -(cardHeight / 2);
				final int newleft = -(v.getWidth() / 2);
				int topMargin = (int) event.getRawY() + newtop;
				int leftMargin = (int) event.getRawX() + newleft;
				long now = System.currentTimeMillis();
				// The tilt is chosen at most every 20 ms from the X moved since the last sample: 6
				// to 9 pixels right gives STEP1, 10 or more STEP2, and the mirrored moves give the
				// negative steps, with -1 for slower moves.
				if ((now - xmovingtime) > 20) {
					xmovingtime = now;
					// Example: a move from X 200 to 207 gives 7, above 5 and below 10, so STEP1
					// (15 degrees on WVGA).
					if (((int) event.getRawX() - xmoving) > 5
							&& ((int) event.getRawX() - xmoving) < 10) {
						DO_THIS_INCLINATION = U_CARD_INCLINATION_STEP1;
					} else if (((int) event.getRawX() - xmoving) >= 10) {
						DO_THIS_INCLINATION = U_CARD_INCLINATION_STEP2;
					} else if (((int) event.getRawX() - xmoving) <= -10) {
						DO_THIS_INCLINATION = -U_CARD_INCLINATION_STEP2;
					} else if (((int) event.getRawX() - xmoving) < -5
							&& ((int) event.getRawX() - xmoving) > -10) {
						DO_THIS_INCLINATION = -U_CARD_INCLINATION_STEP1;
					} else {
						DO_THIS_INCLINATION = -1;
					}
					xmoving = (int) event.getRawX();
				}
				// The left margin changes only while the card fits on screen; at or past
				// deviceWidth - cardWidth, 480 - 116 = 364 on WVGA, it stays where it was, and
				// negative values are clamped to 0.
				if (leftMargin < (deviceWidth - cardWidth)) {
					if (leftMargin < 0) {
						par.leftMargin = 0;
					} else {
						par.leftMargin = leftMargin;
					}
				}
				// The vertical position is not clamped while dragging.
				par.topMargin = topMargin;
				int measuredWidth = View.MeasureSpec.makeMeasureSpec(
						cardWidth, View.MeasureSpec.EXACTLY);
				int measuredHeight = View.MeasureSpec.makeMeasureSpec(
						cardHeight, View.MeasureSpec.EXACTLY);
				v.measure(measuredWidth, measuredHeight);
				v.layout(par.leftMargin, par.topMargin, par.leftMargin
						+ v.getMeasuredWidth(), par.topMargin
						+ v.getMeasuredHeight());
				break;
			}
			// On release the raw Y and the horizontally centred X are tested against the table
			// bounds.
			case MotionEvent.ACTION_UP: {
				/* Tocco sul tavolo */
				int topMargin = (int) event.getRawY();
				// Example: released at X 300 with a 139-pixel enlarged card gives left 300 - 69 =
				// 231, inside a WVGA table of 0..470.
				int leftMargin = (int) (event.getRawX()) - v.getWidth() / 2;
				int img_btn_id = v.getId();

				// The bounds are strict, so a release exactly on a margin counts as outside and
				// the card goes back to the hand.
				if (topMargin > gameAreaMarginTop
						&& topMargin < gameAreaMarginBottom
						&& leftMargin > gameAreaMarginLeft
						&& leftMargin < gameAreaMarginRight) {

					// The tilt grows with the drag speed and leans the same way: nextInt(STEP)
					// gives 0..STEP-1 degrees, and subtracting STEP gives -STEP..-1 for moves to
					// the left.
					if (DO_THIS_INCLINATION == U_CARD_INCLINATION_STEP1) {
						if (U_CARD_INCLINATION_STEP1 > 0) {
							Random generator = new Random();
							uCardInclination = generator
									.nextInt(U_CARD_INCLINATION_STEP1);
						}
					} else if (DO_THIS_INCLINATION == U_CARD_INCLINATION_STEP2) {
						if (U_CARD_INCLINATION_STEP2 > 0) {
							Random generator = new Random();
							uCardInclination = generator
									.nextInt(U_CARD_INCLINATION_STEP2);
						}
					} else if (DO_THIS_INCLINATION == -U_CARD_INCLINATION_STEP2) {
						if (U_CARD_INCLINATION_STEP2 > 0) {
							Random generator = new Random();
							uCardInclination = generator
									.nextInt(U_CARD_INCLINATION_STEP2)
									- U_CARD_INCLINATION_STEP2;
						}
					} else if (DO_THIS_INCLINATION == -U_CARD_INCLINATION_STEP1) {
						if (U_CARD_INCLINATION_STEP1 > 0) {
							Random generator = new Random();
							uCardInclination = generator
									.nextInt(U_CARD_INCLINATION_STEP1)
									- U_CARD_INCLINATION_STEP1;
						}
					} else {
						uCardInclination = 0f;
					}
					// The card is looked up by its view id, which equals the drawable id used as
					// map key.
					final UserCard uCard = userHandCards.get(img_btn_id);
					cardsOnTheTableInclination.put(img_btn_id, uCardInclination);
					// GameUtility.checkUserCanTake returns the possible captures, each a list of
					// table cards; an empty result means the card is simply laid on the table.
					ArrayList<ArrayList<Carta>> cardsUserCanTake = GameUtility.checkUserCanTake(
							tableCurrentCards, GAME_TYPE, uCard);
					if (isEffectsEnabled) {
						SoundManager.playSound(Scopa.this,
								SoundManager.CARTA_CALATA);
					}
					// The play is recorded for ShowLastHand; the captured cards are filled in
					// below when there is a capture.
					if (uCard != null) {
						lastHandCards.setPlayerCard(uCard.getCard());
						lastHandCards.setTableCardsPlayer(null);
					}
					// Any capture puts the card back to normal size and turns off the whole hand
					// and the footer buttons, so nothing else can be played while it is resolved.
					if (cardsUserCanTake.size() > 0) {
						par.height = cardHeight;
						par.width = cardWidth;
						// With exactly one combination the capture is animated here; with several,
						// SceltaCombinazione lets the player choose.
						removePlayerCardsListener();
						if (cardsUserCanTake.size() == 1 ) {
							// una sola presa possibile
							lastHandCards.setTableCardsPlayer(cardsUserCanTake);
							// The played card itself stops taking touches.
							removePlayerCardsListener(img_btn_id);
							final ArrayList<Carta> cards = cardsUserCanTake.get(0);
							int check = cards.size();
							int eval = 1;
							// Every captured card runs its 650 ms exit; the last one, after 450
							// ms, starts the played card's own exit, and 450 ms later
							// addCardFromPlayerToPlayer scores and passes the turn.
							for(final Carta carta:cards){
								if (isEffectsEnabled) {
									if (eval == 1) {
										mHandler.postDelayed(
						                        new Runnable() {
						                            public void run() {
						                            	if (active) {
						                            		SoundManager.playSound(Scopa.this,
																SoundManager.PRESA_CARTE);
						                            	}
						                            }
						                        },50);
									}
								}
								// Captured cards return to full size so they leave the table as
								// whole cards.
								final ImageView _tcImg = tableCurrentCardsImgs.get(carta.getResId());
								removeTableCardListener(carta.getResId());
								LayoutParams par2 = (LayoutParams) _tcImg.getLayoutParams();
								par2.height = cardHeight;
								par2.width = cardWidth;
								_tcImg.setLayoutParams(par2);
								bringToFront(_tcImg);
								// The exit rotation starts from the tilt stored when the card was
								// laid down or last dragged.
								float tCardInclination = cardsOnTheTableInclination.get(carta.getResId());
								AnimationSet _animSet = getTableCardsTakeAnimationForPlayer(200, tCardInclination);
								// eval starts at 1 and is incremented after this test, so it
								// equals check on the last card of the combination.
								if (eval == check) {
									final ImageView img = userHandCardsImgs.get(uCard.getCard().getResId());
									mHandler.postDelayed(
					                        new Runnable() {
					                            public void run() {
					                            	if (active) {
					                            		bringToFront(img);
														addCardFromTableToUser(carta, _tcImg);
														deleteView(_tcImg);
														AnimationSet _animSet = getTableCardsTakeAnimationForPlayer(0, 0);
														mHandler.postDelayed(
										                        new Runnable() {
										                            public void run() {
										                            	if(active){
																			addCardFromPlayerToPlayer(uCard.getCard(), img, cards);
																			deleteView(img);
										                            	}
										                            }
										                        },450);
														img.startAnimation(_animSet);
														if (isEffectsEnabled) {
															SoundManager.playSound(Scopa.this,
																	SoundManager.PRESA_CARTE);
														}
					                            	}
					                            }
					                        },450);
									
								} else {
									// Other cards are moved to the player's pile when their
									// animation ends, 200 + 450 = 650 ms.
									long startOffset = _animSet.getStartOffset();
									long duration = _animSet.getDuration();
									long delay = startOffset + duration;
									mHandler.postDelayed(
					                        new Runnable() {
					                            public void run() {
					                            	if(active){
														addCardFromTableToUser(carta, _tcImg);
														deleteView(_tcImg);
					                            	}
					                            }
					                        }, delay);
								}
								_tcImg.startAnimation(_animSet);
								eval++;
							}
						} else {
							// aprire dialog per scegliere un percorso
							final Carta card = userHandCards.get(img_btn_id).getCard();
							// The combinations and the card go to the chooser, which returns the
							// chosen combination in onActivityResult under request code 1.
							Intent intent = new Intent(Scopa.this, SceltaCombinazione.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("rows", cardsUserCanTake);
							bundle.putSerializable("userCard", card);
							bundle.putString("TIPOLOGIA_CARTE", TIPOLOGIA_CARTE);
							intent.putExtras(bundle);
							continueMusic = true;
							// continueMusic keeps the music playing while the chooser is shown.
							startActivityForResult(intent, 1);
						}
					} else {
						// No capture: the card shrinks to table size and joins the table maps
						// under its id.
						final double newHeight = cardHeight * xFactor;
						final double newWidth = cardWidth * xFactor;
						par.height = (int) newHeight;
						par.width = (int) newWidth;
						// The table maps are filled here, while the removal from the hand maps
						// happens in addUserCardOnTheTableListener below.
						tableCurrentCards.put(img_btn_id, uCard);
						tableCurrentCardsImgs.put(img_btn_id, (ImageView) v);
						// The offsets handed to the animation are the distance from the release
						// point to the card's current margins.
						int newtop = par.topMargin -
								(topMargin - (cardHeight / 2));
						int newleft = par.leftMargin - (leftMargin);

						AnimationSet _animSet = getUserCardPutOnTableAnimation(newtop, newleft);
						bringToFront(v);
						// After 450 ms the AND side replies, or the deal ends when its hand is
						// already empty.
						mHandler.postDelayed(
		                        new Runnable() {
		                            public void run() {
		                            	if (active) {
		                            		if (andHandCards.size() == 0) {
		                            			theEndOfTheHand();
		                            		} else {
		                            			andMoves();
		                            		}
		                            	}
		                            }
		                        },450);
						v.startAnimation(_animSet);
						// The hand is disabled first, so the table listener set next on this card
						// is not cleared again.
						removePlayerCardsListener();
						// The played card becomes draggable as a table card and is removed from
						// both hand maps.
						addUserCardOnTheTableListener(v.getId());
						v.setLayoutParams(par);
					}
				} else {
					/* Il player recupera le sue carte */
					par.height = cardHeight;
					// The card goes back to normal size and to the slot stored when it was dealt.
					par.width = cardWidth;
					// A card without a stored location keeps its current margins.
					int[] loc = userHandCards.get(img_btn_id).getLocation();
					int x = 0;
					double y = 0;
					if (loc != null) {
						x = loc[0];
						y = loc[1];
						par.leftMargin = x;
						par.topMargin = (int) y;
					}
					int measuredWidth = View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY);
					int measuredHeight = View.MeasureSpec.makeMeasureSpec(cardHeight, View.MeasureSpec.EXACTLY);

					// Measured and laid out directly, so the card snaps back without an animation.
					v.measure(measuredWidth, measuredHeight);

					v.layout(par.leftMargin, par.topMargin, par.leftMargin + v.getMeasuredWidth(), par.topMargin + v.getMeasuredHeight());
				}
			}
			}

			// Returning true consumes the down event, so this view keeps receiving the move and up
			// events of the gesture.
			return true;
			
		}
	};

	/**
	 * Touch handler for cards lying on the table: pressing straightens the card, dragging moves it
	 * within the table bounds with a speed-based tilt, and releasing applies that tilt and stores
	 * it for later capture animations.
	 */
	OnTouchListener gameAreaCardListener = new OnTouchListener() {

		/* tocco sulle carte del tavolo */
		public boolean onTouch(final View v, MotionEvent event) {

			// The params object is changed in place; setLayoutParams below applies it.
			LayoutParams par = (LayoutParams) v.getLayoutParams();
			switch (event.getAction()) {
			// A 1 ms rotation from the stored tilt to 0 shows the card straight while it is held.
			case MotionEvent.ACTION_DOWN: {
				bringToFront(v);
				// The card must have an entry in cardsOnTheTableInclination; the deal and play
				// code adds one for each card put on the table.
				float from = cardsOnTheTableInclination.get(v.getId());
				float to = 0;
				AnimationSet _animSet = resetCardOnTableInclinationAnimation(from, to);
				bringToFront(v);
				v.startAnimation(_animSet);
				v.setLayoutParams(par);
				break;
			}
			// The release point is turned into offsets like in cardListener, and the new tilt is
			// applied and saved.
			case MotionEvent.ACTION_UP: {
				// v.getHeight here is the table-size height, unlike cardHeight used in the offset
				// below.
				final int topMargin = (int) event.getRawY() - (v.getHeight() / 2);
				final int leftMargin = (int) (event.getRawX()) - (v.getWidth() / 2);
				int newtop = par.topMargin
						- (topMargin - (cardHeight / 2));
				int newleft = par.leftMargin - (leftMargin);
				AnimationSet _animSet = getGACardPutOnTableAnimation(newtop,
						newleft);
				bringToFront(v);
				v.startAnimation(_animSet);
				// The saved tilt is the starting angle of the exit rotation if this card is
				// captured later.
				cardsOnTheTableInclination.put(v.getId(), gaCardInclination);
				break;
			}

			// The card is centred under the finger and then clamped to the table bounds.
			case MotionEvent.ACTION_MOVE: {
				final int topMargin = (int) event.getRawY() - (v.getHeight() / 2);
				final int leftMargin = (int) (event.getRawX()) - (v.getWidth() / 2);
				long now = System.currentTimeMillis();
				// Same speed sampling as for hand cards, but the tilt is drawn at once: 0..STEP-1
				// degrees to the right and -STEP..-1 to the left.
				if ((now - xmovingtime) > 20) {
					xmovingtime = now;
					if (((int) event.getRawX() - xmoving) > 5
							&& ((int) event.getRawX() - xmoving) < 10) {
						if (U_CARD_INCLINATION_STEP1 > 0) {
							Random generator = new Random();
							gaCardInclination = generator.nextInt(U_CARD_INCLINATION_STEP1);
						}
					} else if (((int) event.getRawX() - xmoving) >= 10) {
						if (U_CARD_INCLINATION_STEP2 > 0) {
							Random generator = new Random();
							gaCardInclination = generator.nextInt(U_CARD_INCLINATION_STEP2);
						}
					} else if (((int) event.getRawX() - xmoving) <= -10) {
						if (U_CARD_INCLINATION_STEP2 > 0) {
							Random generator = new Random();
							gaCardInclination = generator.nextInt(U_CARD_INCLINATION_STEP2) - U_CARD_INCLINATION_STEP2;
						}
					} else if (((int) event.getRawX() - xmoving) < -5
							&& ((int) event.getRawX() - xmoving) > -10) {
						if (U_CARD_INCLINATION_STEP1 > 0) {
							Random generator = new Random();
							gaCardInclination = generator.nextInt(U_CARD_INCLINATION_STEP1) - U_CARD_INCLINATION_STEP1;
						}
					} else {
						gaCardInclination = 0f;
					}
					xmoving = (int) event.getRawX();
				}
				// Clamping uses the view's real size, so the whole card stays inside the bounds.
				par.topMargin = topMargin;
				par.leftMargin = leftMargin;
				// Example on WVGA with a 129-pixel-high card: a top of 500 exceeds 555 - 129 = 426
				// and is set to 426.
				if(topMargin < gameAreaMarginTop){
					par.topMargin = gameAreaMarginTop;
				}
				if(topMargin > gameAreaMarginBottom - v.getHeight()){
					par.topMargin = gameAreaMarginBottom - v.getHeight();
				}
				if(leftMargin < gameAreaMarginLeft){
					par.leftMargin = gameAreaMarginLeft;
				}
				// Right edge: a 81-pixel-wide card on WVGA stops at left 470 - 81 = 389.
				if(v.getWidth() + leftMargin > gameAreaMarginRight){
					par.leftMargin = gameAreaMarginRight - v.getWidth();
				}
				v.setLayoutParams(par);
				break;
			}
			default:
				break;
			}
			return true;
			
		}
	};

	/**
	 * Shuffles in place with the default random source of Collections.shuffle.
	 */
	public static void shuffleCards(ArrayList<Carta> carte) {
		Collections.shuffle(carte);
	}

	/**
	 * Loading step: onPreExecute shows a spinner, doInBackground sets up the layout profile and
	 * the deck, and onPostExecute removes the spinner and deals.
	 */
	private class InitializeScopa extends AsyncTask<String, Void, Object> {

		/**
		 * The dialog is created together with the task, before onPreExecute shows it.
		 */
		ProgressDialog pbarDialog = new ProgressDialog(Scopa.this);
		boolean isMusicEnabled;

		public InitializeScopa(boolean isMusicEnabled) {
			this.isMusicEnabled = isMusicEnabled;
			pbarDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		/**
		 * The dialog cannot be cancelled, so the player waits until the deal can start.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbarDialog.setMessage("Initializing Scopa...");
			pbarDialog.setCancelable(false);
			pbarDialog.show();
		}

		/**
		 * Dealing starts here, after doInBackground has built the deck and filled the position
		 * lists that putCardsOnTable reads.
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A failure while dismissing the dialog is ignored, so the deal still starts.
			if (pbarDialog != null) {
				try{
					if (pbarDialog.isShowing()) {
						pbarDialog.dismiss();
					}
				}catch(Exception e){}
				// putCardsOnTable runs here rather than in doInBackground because it creates and
				// animates views.
				putCardsOnTable();
				
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Creates lastHandCards, starts the music, picks the layout profile by screen height and
		 * builds the deck, resetting the deal indices.
		 */
		@Override
		protected Object doInBackground(String... arg0) {

			// Created before any play, so moves can record into it from the first turn.
			lastHandCards = new LastHandCards();

			lastHandCards.setPlayerName(PLAYER_NAME);
			lastHandCards.setAndName(AND_NAME);

			 // Music starts here when enabled; the track number depends on GAME_TYPE.
			 if (isMusicEnabled) {
                 if (GAME_TYPE == GameInfo.SCOPA) {
                     MusicManager.start(Scopa.this, 1);
                 } else {
                     MusicManager.start(Scopa.this, 4);
                 }
             }
			
			// Created before dealing, since the put* methods store each table card's starting tilt
			// in it.
			cardsOnTheTableInclination = new HashMap<Integer, Float>();
			
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int checkHeight = metrics.heightPixels;
            
            // Height ranges: under 380 QVGA, 380-449 QVGA normal, 450-699 HVGA, 701-899 WVGA,
            // 900-1099 tablet, 1100-1299 xwvga; exactly 700 and heights of 1300 or more fall
            // through to WVGA.
            if(checkHeight < 380){
            	//qvga
            	setQvgaPositions();
            	fillQvgaTableCardPositionPlayer();
            	fillQvgaTableCardPositionAnd();
            	fillQvgaTableCardsInitialPositions();
            } else if(checkHeight >= 380 && checkHeight < 450){
            	//qvga
            	setQvgaNormalPositions();
            	fillQvgaNormalTableCardPositionPlayer();
            	fillQvgaNormalTableCardPositionAnd();
            	fillQvgaNormalTableCardsInitialPositions();
            } else if(checkHeight >= 450 && checkHeight < 700){
            	//hvga
            	setHvgaPositions();
            	fillHvgaTableCardPositionPlayer();
            	fillHvgaTableCardPositionAnd();
            	fillHvgaTableCardsInitialPositions();
            } else if(checkHeight > 700 && checkHeight < 900){
            	//wvga
            	setWvgaPositions();
            	fillWvgaTableCardPositionPlayer();
            	fillWvgaTableCardPositionAnd();
            	fillWvgaTableCardsInitialPositions();
            } else if(checkHeight >= 900 && checkHeight < 1100){
            	//tablet
            	setTabletPositions();
            	fillTabletTableCardPositionPlayer();
            	fillTabletTableCardPositionAnd();
            	fillTabletTableCardsInitialPositions();
            } else if(checkHeight >= 1100 && checkHeight < 1300){
            	//tablet xwvga
            	setXwvgaPositions();
            	fillXwvgaTableCardPositionPlayer();
            	fillXwvgaTableCardPositionAnd();
            	fillXwvgaTableCardsInitialPositions();
            } else {
            	//wvga
            	setWvgaPositions();
            	// Each profile sets sizes first and then fills the slot lists; the AND rows depend
            	// on checkLongCards and thus on TIPOLOGIA_CARTE read in onCreate.
            	fillWvgaTableCardPositionPlayer();
            	fillWvgaTableCardPositionAnd();
            	fillWvgaTableCardsInitialPositions();
            }
			
			// The opening deal is deal 1; giveCards raises the count for each later deal.
			NUMERO_MANI = 1;
			mChronometer.stop();
			// Four suits of numero 1..10 each give the 40 cards that the opening deal and six
			// deals consume exactly.
			carte = new ArrayList<Carta>();
			for (int i = 1; i <= 10; i++) {
				Carta carta = new Carta();
				carta.setNumero(i);
				carta.setSeme(Carta.BASTONI);
				carte.add(carta);
			}

			for (int i = 1; i <= 10; i++) {
				Carta carta = new Carta();
				carta.setNumero(i);
				carta.setSeme(Carta.COPPE);
				carte.add(carta);
			}

			for (int i = 1; i <= 10; i++) {
				Carta carta = new Carta();
				carta.setNumero(i);
				carta.setSeme(Carta.DENARA);
				carte.add(carta);
			}

			for (int i = 1; i <= 10; i++) {
				Carta carta = new Carta();
				carta.setNumero(i);
				carta.setSeme(Carta.SPADE);
				carte.add(carta);
			}
			// The deal reads carte from index 0, and the player slots from the first one.
			position = 0;
			userHandCardCounter = 0;
			return null;
		}

	}

	/**
	 * Deals the next three cards to each hand and starts the deal's first turn after 1200 ms; no
	 * table cards are added. position continues from the last deal, so deal 2 reads carte[10..15]
	 * and deal 6 carte[34..39].
	 */
	public void giveCards() {
		// The count goes up before the indicator is lit, so deal 2 lights hand_2.
		NUMERO_MANI++;
		mano_and.setVisibility(View.INVISIBLE);
		mano_player.setVisibility(View.INVISIBLE);

		// Deal 1 is lit in putCardsOnTable, so this method lights hand_2 to hand_6.
		if (NUMERO_MANI == 1) {
			hand_1.setBackgroundResource(R.drawable.mano_on);
		} else if (NUMERO_MANI == 2) {
			hand_2.setBackgroundResource(R.drawable.mano_on);
		} else if (NUMERO_MANI == 3) {
			hand_3.setBackgroundResource(R.drawable.mano_on);
		} else if (NUMERO_MANI == 4) {
			hand_4.setBackgroundResource(R.drawable.mano_on);
		} else if (NUMERO_MANI == 5) {
			hand_5.setBackgroundResource(R.drawable.mano_on);
		} else if (NUMERO_MANI == 6) {
			hand_6.setBackgroundResource(R.drawable.mano_on);
		}

		// Fresh hand maps replace the played-out ones, and the slot counters restart at the first
		// slot.
		userHandCards = new HashMap<Integer, UserCard>(3);
		userHandCardsImgs = new HashMap<Integer, ImageView>(3);
		andHandCards = new HashMap<Integer, UserCard>(3);
		andHandCardsImgs = new HashMap<Integer, ImageView>(3);
		andHandCardCounter = 0;
		userHandCardCounter = 0;

		// The side that did not deal plays first in every deal, as in the opening deal.
		if (dealer == GameInfo.DEALER_AND) {
			if (isEffectsEnabled) {
				SoundManager.playSound(Scopa.this, SoundManager.SMAZZATA_INTERMEDIA);
			}
			// The stagger starts at 0 here, so the six cards start at 0, 150, ..., 750 ms and end
			// by 750 + 450 = 1200 ms, when the turn starts.
			int offSet = putPlayerCardsByAnd(0, 3, 0);
			putAndCardsByAnd(0, 3, offSet);
			mHandler.postDelayed(
			        new Runnable() {
			            public void run() {
			            	if (active) {
			            		setPlayerCardsListener();
			            	}
			            }
			        },1200);
		} else {
			if (isEffectsEnabled) {
				SoundManager.playSound(Scopa.this, SoundManager.SMAZZATA_INTERMEDIA);
				 
			}
			// When the player deals, the AND hand comes first and the AND side moves once the deal
			// is done.
			int offSet = putAndCardsByPlayer(0, 3, 0);
			putPlayerCardsByPlayer(0, 3, offSet);
			mHandler.postDelayed(
			        new Runnable() {
			            public void run() {
			            	if (active) {
			            		removePlayerCardsListener();
								andMoves();
			            	}
			            }
			        },1200);
		}
	}

	
	
	/**
	 * Gives the turn to the player: every hand card gets cardListener, the turn icons swap and the
	 * footer buttons are re-enabled to match the footer state.
	 */
	protected void setPlayerCardsListener() {
		Collection<ImageView> c = userHandCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null) {
				img.setOnTouchListener(cardListener);
			}
		}
		mano_and.setVisibility(View.INVISIBLE);
		mano_player.setVisibility(View.VISIBLE);
		// With the footer visible both the last-hand and the hide buttons work; with it hidden
		// only the show toggle is active.
		if(!footerIsHidden){
			viewLastHand.setOnClickListener(showLasthandListener);
			hide_show_f_h.setOnClickListener(hideFHListener);
		} else {
			hide_show_f_h.setOnClickListener(showFHListener);
		}
		
		
	}

	/**
	 * Removes the touch handler from every hand card and disables the footer buttons, so nothing
	 * can be played or opened while the AND side moves or an animation runs.
	 */
	protected synchronized void removePlayerCardsListener() {
		Collection<ImageView> c = userHandCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null) {
				img.setOnTouchListener(null);
			}
		}
		hide_show_f_h.setOnClickListener(null);
		viewLastHand.setOnClickListener(null);
		
	}
	
	/**
	 * Removes the touch handler of one hand card only, found by view id.
	 */
	protected synchronized void removePlayerCardsListener(int imgId) {
		Collection<ImageView> c = userHandCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null && img.getId() == imgId) {
				img.setOnTouchListener(null);				
			}
		}
	}
	
	/**
	 * Removes the touch handler of one table card, used as soon as the card is being captured.
	 */
	protected synchronized void removeTableCardListener(int imgId) {
		Collection<ImageView> c = tableCurrentCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null && img.getId() == imgId) {
				img.setOnTouchListener(null);				
			}
		}
	}

	/**
	 * Removes the touch handler of every table card, before the last-deal banner and the final
	 * sweep.
	 */
	protected synchronized void removeTableCardListener() {
		Collection<ImageView> c = tableCurrentCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null) {
				img.setOnTouchListener(null);
			}
		}
	}
	/**
	 * Puts the drag handler back on every table card once the last-deal banner is gone.
	 */
	protected synchronized void setTableCardListener() {
		Collection<ImageView> c = tableCurrentCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null) {
				img.setOnTouchListener(gameAreaCardListener);
			}
		}
	}


	
	protected void removePlayerCardsListenerAndSetTableListener(int imgId) {
		Collection<ImageView> c = userHandCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null) {
				img.setOnTouchListener(null);
				if (img.getId() == imgId) {
					img.setOnTouchListener(gameAreaCardListener);
					userHandCardsImgs.remove(imgId);
					userHandCards.remove(imgId);
				}
			}
		}
	}

	/**
	 * Switches a played card to the table drag handler, then removes it from both hand maps; the
	 * removal comes after the loop so that the values view is not changed while being iterated.
	 */
	protected void addUserCardOnTheTableListener(int imgId) {
		Collection<ImageView> c = userHandCardsImgs.values();
		Iterator<ImageView> it = c.iterator();
		while (it.hasNext()) {
			ImageView img = it.next();
			if (img != null && img.getId() == imgId) {
				img.setOnTouchListener(null);
				img.setOnTouchListener(gameAreaCardListener);
			}
		}
		// From here on the card belongs to the table maps only, which the caller filled before.
		userHandCardsImgs.remove(imgId);
		userHandCards.remove(imgId);
	}

	/**
	 * Makes an AND card draggable once it is laid on the table; moving it from the AND hand maps
	 * to the table maps is done by the 350 ms callback in andMovesOrTakeAnimation.
	 */
	protected void addAndCardOnTheTableListener(int imgId) {
		Collection<ImageView> andC = andHandCardsImgs.values();
		Iterator<ImageView> andCit = andC.iterator();
		while (andCit.hasNext()) {
			ImageView img = andCit.next();
			if (img != null && img.getId() == imgId) {
				img.setOnTouchListener(gameAreaCardListener);
			}
		}
	}

	/**
	 * Completes a capture after the player chose a combination in SceltaCombinazione (request code
	 * 1), using the same animation sequence as a single-combination capture. Other request codes
	 * and results are not handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The chosen combination is expected as the first row of the returned list.
				final ArrayList<ArrayList<Carta>> retRows = (ArrayList<ArrayList<Carta>>) data
						.getSerializableExtra("rows");
				Carta retCard = (Carta) data.getSerializableExtra("userCard");
				// The returned card is matched to the hand by its getCarta string rather than by
				// reference; cKey stays -1 when no hand card matches, and then nothing happens.
				Set<Integer> setUC = userHandCards.keySet();
				Iterator<Integer> itUC = setUC.iterator();
				int cKey = -1;
				UserCard appretUCard = null;
				while (itUC.hasNext()) {
					int key = itUC.next();
					UserCard uCard = userHandCards.get(key);
					if (uCard != null && uCard.getCard() != null) {
						Carta carta = uCard.getCard();
						if (carta.getCarta().equalsIgnoreCase(
								retCard.getCarta())) {
							cKey = key;
							appretUCard = uCard;
						}
					}
				}
				// The match gives both the model and the ImageView, since both maps share the key.
				if (cKey != -1) {
					final ImageView userHandCardImg = userHandCardsImgs.get(cKey);
					final UserCard retUCard = appretUCard;
					lastHandCards.setPlayerCard(retUCard.getCard());
					lastHandCards.setTableCardsPlayer(retRows);
					// The chosen card stops taking touches while it and the captured cards are
					// animated.
					removePlayerCardsListener(userHandCardImg.getId());
					
					// qui devo dare l'animazione alle carte sul tavolo
					final ArrayList<Carta> cards = retRows.get(0);
					// eval runs 1..check, so the last captured card triggers the played card's
					// exit and the final scoring call.
					int check = cards.size();
					int eval = 1;
					for (final Carta carta : cards) {
						// Unlike the single-combination path, the capture sound plays here without
						// the 50 ms delay.
						if (isEffectsEnabled && eval == 1) {
							SoundManager.playSound(Scopa.this, SoundManager.PRESA_CARTE);
						}
						final ImageView _tcImg = tableCurrentCardsImgs.get(carta.getResId());
						removeTableCardListener(carta.getResId());
						LayoutParams par2 = (LayoutParams) _tcImg.getLayoutParams();
						par2.height = cardHeight;
						par2.width = cardWidth;
						_tcImg.setLayoutParams(par2);
						bringToFront(_tcImg);
						float tCardInclination = cardsOnTheTableInclination.get(
								carta.getResId());
						AnimationSet _animSet = getTableCardsTakeAnimationForPlayer(
								200, tCardInclination);
						// After 450 ms the last table card is moved to the pile, and the played
						// card's own exit and addCardFromPlayerToPlayer follow 450 ms later.
						if (eval == check) {
							mHandler.postDelayed(
							        new Runnable() {
							            public void run() {
							            	if(active){
							            		bringToFront(userHandCardImg);
												addCardFromTableToUser(carta,_tcImg);
												deleteView(_tcImg);
												AnimationSet _animSet = getTableCardsTakeAnimationForPlayer(0, 0);
												mHandler.postDelayed(
								                        new Runnable() {
								                            public void run() {
								                            	if(active){
									                            	addCardFromPlayerToPlayer(retUCard.getCard(),
																			userHandCardImg, cards);
																	deleteView(userHandCardImg);
								                            	}
								                            }
								                        }, 450);
												
												userHandCardImg.startAnimation(_animSet);
												if (isEffectsEnabled) {
													SoundManager.playSound(Scopa.this,
															SoundManager.PRESA_CARTE);
												}
							            	}
							            }
							        },450);

						} else {
							// Other cards move to the pile once their animation is done, 200 + 450
							// = 650 ms.
							long startOffset = _animSet.getStartOffset();
							long duration = _animSet.getDuration();
							long delay = startOffset + duration;
							mHandler.postDelayed(
					                new Runnable() {
					                    public void run() {
					                    	if (active) {
					                    		addCardFromTableToUser(carta,_tcImg);
												deleteView(_tcImg);
					                    	}
					                    }
					                }, delay);
						}
						_tcImg.startAnimation(_animSet);
						eval++;

					}

				}
			}
		}
	}

	/**
	 * A 1 ms rotation from the stored tilt to the target, kept by fillAfter, so the change shows
	 * almost at once.
	 */
	private AnimationSet resetCardOnTableInclinationAnimation(float from, float to) {

		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(from, to,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The duration is 1 ms, so the card seems to snap rather than turn.
		_ranim.setDuration(1);
		_animSet.addAnimation(_ranim);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Lays a played card down: within 10 ms it turns to uCardInclination and shifts by the given
	 * offsets, and fillAfter keeps both.
	 */
	private AnimationSet getUserCardPutOnTableAnimation(int topMargin, int leftMargin) {

		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, uCardInclination,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(10);
		_animSet.addAnimation(_ranim);
		TranslateAnimation _anim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, leftMargin,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, topMargin);
		_anim.setDuration(10);
		_animSet.addAnimation(_anim);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Applies only the tilt chosen while dragging, over 10 ms, kept by fillAfter; the offset
	 * arguments are not used in the set.
	 */
	private AnimationSet getGACardPutOnTableAnimation(int topMargin, int leftMargin) {
		AnimationSet _animSet = new AnimationSet(true);
		RotateAnimation _ranim = new RotateAnimation(0, gaCardInclination,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
		_ranim.setDuration(10);
		_animSet.addAnimation(_ranim);
		_animSet.setFillAfter(true);
		_animSet.setRepeatCount(1);
		return _animSet;
	}

	/**
	 * Builds a deck whose indices 6-9 hold four cards with numero 10, the positions
	 * putCardsOnTable checks for kings, so an unshuffled copy of it would be rejected.
	 */
	public void initFakeCards() {

		carte = new ArrayList<Carta>();
		for (int i = 1; i <= 6; i++) {
			Carta carta = new Carta();
			carta.setNumero(i);
			carta.setSeme(Carta.BASTONI);
			carte.add(carta);
		}
		// The four 10s are added right after bastoni 1-6, which puts them at indices 6, 7, 8 and
		// 9.
		Carta re_b = new Carta();
		re_b.setNumero(10);
		re_b.setSeme(Carta.BASTONI);
		carte.add(re_b);
		Carta re_c = new Carta();
		re_c.setNumero(10);
		re_c.setSeme(Carta.COPPE);
		carte.add(re_c);

		Carta re_d = new Carta();
		re_d.setNumero(10);
		re_d.setSeme(Carta.DENARA);
		carte.add(re_d);

		Carta re_s = new Carta();
		re_s.setNumero(10);
		re_s.setSeme(Carta.SPADE);
		carte.add(re_s);

		for (int i = 1; i <= 10; i++) {
			Carta carta = new Carta();
			carta.setNumero(i);
			carta.setSeme(Carta.COPPE);
			carte.add(carta);
		}

		for (int i = 1; i <= 10; i++) {
			Carta carta = new Carta();
			carta.setNumero(i);
			carta.setSeme(Carta.DENARA);
			carte.add(carta);
		}

		for (int i = 1; i <= 10; i++) {
			Carta carta = new Carta();
			carta.setNumero(i);
			carta.setSeme(Carta.SPADE);
			carte.add(carta);
		}

	}

	/**
	 * Fine di una mano: all'ultima mano le carte rimaste sul tavolo vanno a
	 * chi ha fatto l'ultima presa, altrimenti si distribuiscono nuove carte.
	 */
	private void theEndOfTheHand() {
		// After the last deal (NUMERO_MANI 6) the table is swept to the last taker and
		// showHandScore follows the last card's exit; after deal 5 the last-deal banner runs, and
		// after earlier deals the next deal starts.
		if (NUMERO_MANI == 6) {

			// No table card can be dragged while the table is swept.
			removeTableCardListener();
			
			// Only a recorded AND capture gives the cards to the AND side; otherwise, including
			// when nobody captured (-1), they go to the player.
			if (LAST_HAND_TAKEN_BY == GameInfo.TAKE_AND) {
				// The cards are first copied into a list, because addCardFromTableToAnd removes
				// them from tableCurrentCards as the callbacks run.
				Set<Integer> tcSet = tableCurrentCards.keySet();
				Iterator<Integer> tcIt = tcSet.iterator();
				ArrayList<Carta> cards = new ArrayList<Carta>(); 
				while (tcIt.hasNext()) {
					int ucId = tcIt.next();
					final Carta card = tableCurrentCards.get(ucId).getCard();
					cards.add(card);
				}
				final int check = cards.size();
				int eval = 0;
				// With an empty table the score screen opens at once; otherwise the callback of
				// the last card opens it.
				if(check > 0){
					for (final Carta carta : cards) {
						if (isEffectsEnabled) {
							SoundManager.playSound(Scopa.this, SoundManager.PRESA_CARTE);
						}
						eval++;
						final int newEval = eval;
						// Each card leaves from its stored tilt; its callback at 200 + 450 = 650
						// ms moves it to the AND pile.
						float tCardInclination = cardsOnTheTableInclination.get(carta.getResId());
						AnimationSet _animSet = getTableCardsTakeAnimationForAnd(200, tCardInclination);
						int img_id = carta.getResId();
						final ImageView _tcImgView = tableCurrentCardsImgs.get(img_id);
						bringToFront(_tcImgView);
						LayoutParams par = (LayoutParams) _tcImgView.getLayoutParams();
						par.height = cardHeight;
						par.width = cardWidth;
						_tcImgView.setLayoutParams(par);
						bringToFront(_tcImgView);
						long startOffset = _animSet.getStartOffset();
						long duration = _animSet.getDuration();
						long delay = startOffset + duration;
						mHandler.postDelayed(
				                new Runnable() {
				                    public void run() {
				                    	if(active){
											addCardFromTableToAnd(carta, _tcImgView);
											deleteView(_tcImgView);
											// The loop schedules the callbacks in order with equal
											// delays, so the one with newEval == check opens the
											// score screen.
											if (newEval == check) {
												showHandScore();
											}
				                    	}
				                    }
				                }, delay);
						_tcImgView.startAnimation(_animSet);
					}						
				} else {
					showHandScore();
				}
				return;
			}
			// ultima presa del player
			Set<Integer> tcSet = tableCurrentCards.keySet();
			// Player branch: the same sweep, with the cards going to cardsTakenByPlayer and moving
			// down.
			Iterator<Integer> tcIt = tcSet.iterator();
			ArrayList<Carta> cards = new ArrayList<Carta>(); 
			while (tcIt.hasNext()) {
				int ucId = tcIt.next();
				final Carta card = tableCurrentCards.get(ucId).getCard();
				cards.add(card);
			}
			final int check = cards.size();
			int eval = 0;
			// With nothing left on the table the score screen opens straight away.
			if(check > 0){
				for (final Carta carta : cards) {
					if (isEffectsEnabled) {
						SoundManager.playSound(Scopa.this, SoundManager.PRESA_CARTE);
					}
					eval++;
					final int newEval = eval;
					final ImageView _tcImg = tableCurrentCardsImgs.get(carta.getResId());
					LayoutParams par2 = (LayoutParams) _tcImg.getLayoutParams();
					par2.height = cardHeight;
					par2.width = cardWidth;
					_tcImg.setLayoutParams(par2);
					bringToFront(_tcImg);
					
					float tCardInclination = cardsOnTheTableInclination.get(carta.getResId());
					AnimationSet _animSet = getTableCardsTakeAnimationForPlayer(200, tCardInclination);
					long startOffset = _animSet.getStartOffset();
					long duration = _animSet.getDuration();
					long delay = startOffset + duration;
					mHandler.postDelayed(
			                new Runnable() {
			                    public void run() {
			                    	if(active){
										addCardFromTableToUser(carta, _tcImg);
										deleteView(_tcImg);
										if (newEval == check) {
											showHandScore();
										}
			                    	}
			                    }
			                }, delay);
					_tcImg.startAnimation(_animSet);
				}						
			} else {
				showHandScore();
			}
			return;

		}
			
		// Deal 5 is followed by the banner, which calls giveCards for the sixth deal when it ends.
		if (NUMERO_MANI == 5) {
			showLastHand();
		} else {
			giveCards();
		}

	}

	/**
	 * Ends the round: stops the clock, passes the piles, scope, time and settings to Punteggio,
	 * then finishes this activity and clears active so pending callbacks stop.
	 */
	protected void showHandScore() {
		mChronometer.stop(); // ferma il tempo
		// startTime was moved back by E_TIME on a resumed game, so the difference is the whole
		// game's time: 90000 carried over plus 60000 in this round gives 150000 ms.
		endTime = SystemClock.elapsedRealtime();
		long elapsedTime = endTime - startTime;
		Bundle b = new Bundle();
		b.putSerializable("cardsTakenByAnd", cardsTakenByAnd);
		b.putSerializable("cardsTakenByPlayer", cardsTakenByPlayer);
		b.putInt("DEALER", dealer);
		// TIME keeps the chronometer text as shown, while E_TIME keeps the milliseconds used to
		// resume.
		b.putString("TIME", ""+mChronometer.getText());
		b.putInt("PUNTI_SCOPE_PLAYER", scopePL);
		b.putInt("PUNTI_SCOPE_ANDROID", scopeAND);
		b.putLong("E_TIME", elapsedTime);
		b.putString("TIPOLOGIA_CARTE", TIPOLOGIA_CARTE);
		b.putString("TAVOLO", TAVOLO);
		b.putInt("AND_LEVEL", AND_LEVEL);
		b.putInt("GAME_POINT_LIMIT", GAME_POINT_LIMIT);
		b.putBoolean("NAPOLI", NAPOLI);
		b.putBoolean("RESUMED", RESUMED);
		b.putInt("current_player_points", current_player_points);
		b.putInt("current_and_points", current_and_points);
		b.putInt("GAME_TYPE", GAME_TYPE);
		Intent intent = new Intent(this, Punteggio.class);
		intent.putExtras(b);
		// continueMusic is false so onPause pauses the music as this activity leaves.
		continueMusic = false;
		startActivity(intent);
		finish();
		// active is cleared after finish(), so no delayed callback of this round changes views or
		// starts another turn.
		active = false;
	}

	/**
	 * Pauses the music when leaving, unless a game screen of this activity is being opened and has
	 * set continueMusic.
	 */
	@Override
	protected void onPause() {
		if (isMusicEnabled && !continueMusic) {
			MusicManager.pause();
		}
		super.onPause();
	}

	/**
	 * Restarts the music on return, choosing the track from GAME_TYPE, and clears continueMusic
	 * for the next pause.
	 */
	@Override
	protected void onResume() {
		if (isMusicEnabled) {
			if (GAME_TYPE == GameInfo.SCOPA) {
				MusicManager.start(this, 1);
			} else {
				MusicManager.start(this, 4);
			}
			continueMusic = false;
		}
		super.onResume();
	}

	/**
	 * Back asks for confirmation before leaving the match.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat count test ignores key repeats, so holding the key opens one dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			AlertDialog.Builder alt_bld = new AlertDialog.Builder(Scopa.this);
			alt_bld.setMessage(R.string.exiting_match).setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Scopa.this.finish();
									// active is cleared so scheduled animation callbacks stop
									// acting on the closing screen.
									active = false;
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = alt_bld.create();
			alert.setTitle("Exiting match");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.show();

			// The event is consumed so the default back handling does not close the activity
			// without asking.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Clears bg's background and removes every child view from it.
	 */
	public void destroyAll(){
		if (bg != null) {
			bg.setBackgroundDrawable(null);
			bg.removeAllViews();
		}
	}
}
