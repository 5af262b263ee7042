/*
 * Builds Punteggio from an intent carrying what Scopa passes at the end of a hand, then checks
 * each score row as "player-cpu" text. score() fixes the dealer, time, deck, table, point limit
 * and the points carried in. Only the napoli option, the two captured piles and the scope counts
 * vary, so each test changes only the cards and scope.
 */
package com.dordavo.demo.games.scopa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The score screen at the end of the hand, opened as Scopa opens it. */
@RunWith(RobolectricTestRunner.class)
public class PunteggioTest {

	/**
	 * current_player_points 3 and current_and_points 2 are the totals carried into this hand. The
	 * total rows add this hand's points to them.
	 */
	static Punteggio score(boolean napoli, String[] player, String[] and, int scopePlayer, int scopeAnd) {
		Intent hand = new Intent().putExtra("cardsTakenByPlayer", RulesTest.cards(player)).putExtra("cardsTakenByAnd", RulesTest.cards(and))
				.putExtra("DEALER", GameInfo.DEALER_AND).putExtra("TIME", "04:12").putExtra("PUNTI_SCOPE_PLAYER", scopePlayer)
				.putExtra("PUNTI_SCOPE_ANDROID", scopeAnd).putExtra("TIPOLOGIA_CARTE", "napoli").putExtra("TAVOLO", "sfondo_standard")
				.putExtra("GAME_POINT_LIMIT", 11).putExtra("NAPOLI", napoli).putExtra("current_player_points", 3)
				.putExtra("current_and_points", 2).putExtra("GAME_TYPE", GameInfo.SCOPA);
		// The score screen's content is in place once setup() returns.
		return Robolectric.buildActivity(Punteggio.class, hand).setup().get();
	}

	static String text(Punteggio score, int id) {
		return ((TextView) score.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the player's and the CPU's texts with "-", so a point won by the player alone reads
	 * "1-0".
	 */
	static String row(Punteggio score, int user, int and) {
		return text(score, user) + "-" + text(score, and);
	}

	@Test
	public void scoreScreenShowsTheHandAndLeadsBackHome() {
		// The two names stored under these keys are expected as the row labels.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("editNameTextPref", "Mario").putString("editAndNameTextPref", "Droid").commit();
		// the player has more cards, more denari, the settebello and the better primiera; two scope to one
		Punteggio score = score(false, new String[] { "1_3", "2_3", "3_3", "7_3", "7_1", "7_2", "6_4" }, new String[] { "5_1", "4_2" }, 2, 1);
		// The score screen shows the demo dialog on open.
		assertEquals(score.getString(R.string.demo_body), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(score.getString(R.string.match_11), text(score, R.id.type_of_match));
		assertEquals("04:12", text(score, R.id.time));
		assertEquals("Mario-Droid", row(score, R.id.user_label, R.id.and_label));
		assertEquals("3-2", row(score, R.id.current_user_points, R.id.current_and_points));
		assertEquals("1-0", row(score, R.id.user_cards, R.id.and_cards));
		assertEquals("1-0", row(score, R.id.user_denara, R.id.and_denara));
		assertEquals("1-0", row(score, R.id.user_settebello, R.id.and_settebello));
		assertEquals("1-0", row(score, R.id.user_premiera, R.id.and_premiera));
		assertEquals("2-1", row(score, R.id.user_scope, R.id.and_scope));
		assertEquals(View.GONE, score.findViewById(R.id.user_napoli).getVisibility());
		// Worked sum: the player earns cards 1 + denari 1 + settebello 1 + primiera 1 + 2 scope =
		// 6, and the CPU earns 1 scopa. The totals are then 3 + 6 = 9 and 2 + 1 = 3.
		assertEquals("6-1", row(score, R.id.user_points, R.id.and_points));
		assertEquals("9-3", row(score, R.id.total_points_player, R.id.total_points_and));

		// Back only raises the leave dialog; the screen keeps running.
		score.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(score.getString(R.string.exiting_match), shadowOf(leave).getMessage().toString());
		assertFalse(score.isFinishing());

		// The exit button reacts to touch, so it is pressed with a DOWN/UP pair.
		HomeTest.press(score.findViewById(R.id.exit));
		assertTrue(score.isFinishing());
	}

	@Test
	public void napoliCountsWhenEnabledAndTiesGiveNobodyThePoint() {
		// five cards each; the CPU has more denari and the settebello, the player the primiera and a napoli of four
		Punteggio score = score(true, new String[] { "1_3", "2_3", "3_3", "4_3", "5_1" }, new String[] { "6_3", "7_3", "8_3", "9_3", "10_3" }, 0, 0);
		// Five cards each is a tie, so the cards point goes to nobody.
		assertEquals("0-0", row(score, R.id.user_cards, R.id.and_cards));
		assertEquals("0-1", row(score, R.id.user_denara, R.id.and_denara));
		assertEquals("0-1", row(score, R.id.user_settebello, R.id.and_settebello));
		assertEquals("1-0", row(score, R.id.user_premiera, R.id.and_premiera));
		assertEquals(View.VISIBLE, score.findViewById(R.id.user_napoli).getVisibility());
		// The napoli row shows the run length itself, here 4 for 1 to 4 of denari.
		assertEquals("4-0", row(score, R.id.user_napoli, R.id.and_napoli));
		// Worked sum: the player earns primiera 1 + napoli 4 = 5, and the CPU earns denari 1 +
		// settebello 1 = 2.
		assertEquals("5-2", row(score, R.id.user_points, R.id.and_points));

		// a run that does not start from the ace is no napoli
		score = score(true, new String[] { "2_3", "3_3", "4_3" }, new String[] { "1_3", "5_3", "6_3" }, 0, 0);
		assertEquals("0-0", row(score, R.id.user_napoli, R.id.and_napoli));
		// Three denari each is also a tie, so neither side gets that point.
		assertEquals("0-0", row(score, R.id.user_denara, R.id.and_denara));
	}
}
