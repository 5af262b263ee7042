/*
 * Drives ScopaHome and the screens it opens the way a user would. Each test builds a fresh home
 * with startHome, touches its buttons with press, and reads the next started intent or the latest
 * dialog from Robolectric's shadows. State lives in two stores: the default shared preferences and
 * the game's own GameInfo.PREF_FILE_NAME file. A test can therefore seed either store before
 * startHome and read back what the activity wrote afterwards.
 */
package com.dordavo.demo.games.scopa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Home's buttons, as the user touches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Sends a DOWN then UP pair at (1, 1) through ScopaTest.drop rather than calling performClick.
	 * The home buttons react through touch listeners, as the resume test shows by checking
	 * getOnTouchListener.
	 */
	static void press(View button) {
		ScopaTest.drop(button, 1, 1);
	}

	/**
	 * Returns the drawable resource id the view's background was inflated from, which is how the
	 * tests tell the on and off images of a button apart.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * setup() runs create, start and resume, so anything the home shows on start, such as the demo
	 * dialog, already exists when this returns.
	 */
	static ScopaHome startHome() {
		return Robolectric.buildActivity(ScopaHome.class).setup().get();
	}

	/**
	 * The default preferences hold the user-facing settings keys, such as the sound, card and
	 * level options.
	 */
	static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The game's private preferences file, where the install version (SCOPA_VERSION) is kept.
	 */
	static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GameInfo.PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void startShowsDemoDialogWithBuyAndContinue() {
		ScopaHome home = startHome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Scopa Demo", shadowOf(dialog).getTitle().toString());
		assertEquals(home.getString(R.string.demo_body), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers its button callback through a handler message, so the main looper
		// is run before the started intent is read.
		ScopaTest.idle(0);
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market.android.com", market.getData().getHost());

		// A second home is built only to get a fresh demo dialog for the negative button; the
		// first activity is left as it is.
		startHome();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ScopaTest.idle(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void soundButtonSwitchesSoundAndTheMenuMusic() {
		// Gives every data source a 1000 ms duration and no preparation delay, so the shadow
		// player can prepare and play the menu music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created. This lets the test see that none exists before the
		// first press and exactly one exists after it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Only the music key is set. The sound key is left unset, and with it unset the button is
		// expected to start in the off image with no player created.
		settings().edit().putBoolean("enable_game_sound_music_key", true).commit();
		ScopaHome home = startHome();
		View sound = home.findViewById(R.id.btn_sound);
		assertEquals(R.drawable.sound_off, background(sound));
		assertTrue(players.isEmpty());

		press(sound);
		assertEquals(R.drawable.sound_on, background(sound));
		// A press both writes the sound key and starts the looping menu track, so the preference
		// and the player must change together.
		assertTrue(settings().getBoolean("enable_game_sound_key", false));
		assertEquals(1, players.size());
		assertEquals(R.raw.menu, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).isLooping());

		press(sound);
		assertEquals(R.drawable.sound_off, background(sound));
		assertFalse(settings().getBoolean("enable_game_sound_key", true));
		// Turning sound off releases the player, which ShadowMediaPlayer reports as State.END
		// rather than as merely stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void settingsListTheGameOptionsAndRefuseInvalidNames() {
		ScopaHome home = startHome();
		press(home.findViewById(R.id.btn_configurazione));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PreferencesXml.class.getName(), intent.getComponent().getClassName());

		// The settings screen is built from the very intent the home started, as the system would
		// build it.
		PreferencesXml settings = Robolectric.buildActivity(PreferencesXml.class, intent).setup().get();
		for (String key : new String[] { PreferencesXml.KEY_PREF_CARD, PreferencesXml.KEY_PREF_GAME_POINT, PreferencesXml.KEY_PREF_CPU_LEVEL,
				PreferencesXml.KEY_PREF_BG, PreferencesXml.KEY_PREF_ENABLE_SOUND, PreferencesXml.KEY_PREF_ENABLE_MUSIC,
				PreferencesXml.KEY_PREF_ENABLE_EFFECTS, PreferencesXml.KEY_PREF_NAPOLI }) {
			// The key is passed as the assertion message, so a missing preference names itself on
			// failure.
			assertNotNull(key, settings.findPreference(key));
		}
		for (String key : new String[] { PreferencesXml.KEY_PREF_NAME_PLAYER, PreferencesXml.KEY_PREF_NAME_AND }) {
			EditTextPreference name = (EditTextPreference) settings.findPreference(key);
			Preference.OnPreferenceChangeListener check = name.getOnPreferenceChangeListener();
			// The change listener is called directly. A return of true means the value would be
			// stored: an underscore and a digit pass, while a space is refused and raises the
			// "Invalid Text" dialog.
			assertTrue(check.onPreferenceChange(name, "Mario_1"));
			assertFalse(check.onPreferenceChange(name, "Mario Rossi"));
			assertEquals("Invalid Text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals(settings.getString(R.string.edit_name_preference_error),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The empty string is refused as well.
			assertFalse(check.onPreferenceChange(name, ""));
		}
	}

	@Test
	public void helpButtonOpensTheHelpText() {
		ScopaHome home = startHome();
		press(home.findViewById(R.id.btn_help));
		Intent intent = shadowOf(home).getNextStartedActivity();
		HelpView help = Robolectric.buildActivity(HelpView.class, intent).setup().get();
		assertEquals(help.getString(R.string.help_dialog_title), help.getTitle().toString());
		List<View> found = new ArrayList<View>();
		// findViewsWithText with FIND_VIEWS_WITH_TEXT matches, ignoring case, any view whose text
		// contains the word. The first match is taken to be the help body.
		help.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, "settebello", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(help.getString(R.string.help_dialog_body), ((TextView) found.get(0)).getText().toString());
	}

	@Test
	public void assoAndPrizesAreNotAvailableInTheDemo() {
		ScopaHome home = startHome();
		// Both buttons are checked the same way: pressing one shows the not-available dialog, and
		// that dialog's positive button starts an ACTION_VIEW intent.
		for (int button : new int[] { R.id.btn_new_asso, R.id.btn_premi }) {
			press(home.findViewById(button));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(home.getString(R.string.demo_func_not_avai_body), shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ScopaTest.idle(0);
			assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
		}
		// After the two VIEW intents nothing else was started, so neither button opened a game
		// screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void resumeIsOffUntilAMatchIsSavedThenResumesIt() {
		ScopaHome home = startHome();
		View resume = home.findViewById(R.id.btn_resume);
		assertEquals(R.drawable.resume_off, background(resume));
		// With no saved match the resume button has no touch listener at all, so press would do
		// nothing.
		assertNull(shadowOf(resume).getOnTouchListener());

		// a hand ended 3 to 1, saved from the score screen
		ArrayList<Carta> cards = new ArrayList<Carta>();
		// The hand's dealer was the CPU. The resume intent is expected to carry DEALER_PLAYER, so
		// the next hand is dealt by the other side.
		Intent hand = new Intent().putExtra("DEALER", GameInfo.DEALER_AND).putExtra("PUNTI_SCOPE_PLAYER", 3).putExtra("PUNTI_SCOPE_ANDROID", 1)
				.putExtra("cardsTakenByPlayer", cards).putExtra("cardsTakenByAnd", cards).putExtra("GAME_POINT_LIMIT", 11)
				.putExtra("TIPOLOGIA_CARTE", "fiorentine").putExtra("TAVOLO", "sfondo_android").putExtra("GAME_TYPE", GameInfo.SCOPA);
		// save_and_exit is called directly, as the score screen's save action would call it. The
		// home started next must then find a saved match.
		Robolectric.buildActivity(Punteggio.class, hand).setup().get().save_and_exit();

		home = startHome();
		resume = home.findViewById(R.id.btn_resume);
		assertEquals(R.drawable.resume, background(resume));
		press(resume);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Scopa.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("RESUMED", false));
		assertEquals(GameInfo.DEALER_PLAYER, intent.getIntExtra("DEALER", -1));

		// Scopa's setup runs on an AsyncTask. Running that task's executor inline lets idle(100)
		// complete the restored deal.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Scopa scopa = Robolectric.buildActivity(Scopa.class, intent).setup().get();
		ScopaTest.idle(100);
		// The resumed match shows the saved 3 and 1 in its header points.
		assertEquals("3", ((TextView) scopa.findViewById(R.id.user_points)).getText().toString());
		assertEquals("1", ((TextView) scopa.findViewById(R.id.and_points)).getText().toString());
		UserCard card = scopa.userHandCards.values().iterator().next();
		// Card images follow the drawable name deck + "_" + card. With TIPOLOGIA_CARTE set to
		// "fiorentine", the first hand card's resId must be the matching fiorentine_ drawable.
		assertEquals(scopa.getResources().getIdentifier("fiorentine_" + card.getCard().getCarta(), "drawable", scopa.getPackageName()),
				card.getCard().getResId());
		assertEquals(scopa.getResources().getIdentifier("sfondo_android", "drawable", scopa.getPackageName()),
				background(scopa.findViewById(R.id.bg)));
	}

	@Test
	public void backTwiceWithinFiveSecondsExits() {
		ScopaHome home = startHome();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals(home.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// aboutToExitTime holds the time of the first press. Moving it back 6000 ms places that
		// press outside the 5 s window, so the second press only shows the toast again, and the
		// third press, made within the window, finishes the activity.
		home.aboutToExitTime -= 6000; // the first press was 6 s ago: it no longer counts
		// Cleared so the next assertion sees a newly shown toast rather than the first one.
		ShadowToast.reset();
		home.dispatchKeyEvent(back);
		assertEquals(home.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void oldInstallSettingsAreConverted() {
		// A stored SCOPA_VERSION of 22, together with old values in three settings, is expected to
		// trigger the conversion when the home starts.
		saved().edit().putInt("SCOPA_VERSION", 22).commit();
		settings().edit().putString("card_list_preference", "bolognesi").putString("cpu_level_preference", "advanced")
				.putString("game_bg_preference", "sfondo_android").commit();
		ScopaHome home = startHome();
		// Each old value is expected to be replaced: bolognesi by piacentine, "advanced" by "1",
		// and sfondo_android by sfondo_standard. The stored version then becomes 23.
		assertEquals("piacentine", settings().getString("card_list_preference", null));
		assertEquals("1", settings().getString("cpu_level_preference", null));
		assertEquals("sfondo_standard", settings().getString("game_bg_preference", null));
		assertEquals(23, saved().getInt("SCOPA_VERSION", 0));
		boolean told = false;
		// The home also shows its demo dialog on start, so the notice need not be the latest
		// dialog; every shown dialog is searched for its message.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			told |= dialog instanceof AlertDialog && home.getString(R.string.show_no_card_text).equals(shadowOf((AlertDialog) dialog).getMessage().toString());
		}
		assertTrue(told);
	}
}
