/*
 * Covers the prize screens and the threshold checks behind them. Premio shows a single prize image
 * and closes on a touch. ShowHandPrize steps through the prizes won in a hand, reading the static
 * NEW and STORED counters in UserPremi. Premi's check methods and UserPremi.checkHandPremi are
 * called directly, with no activity.
 */
package com.dordavo.demo.games.scopa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrizeTest {

	@Test
	public void prizeIsShownAndATouchClosesIt() {
		Intent intent = new Intent().putExtra("PREMIO_RES_ID", R.drawable.k_aces);
		Premio premio = Robolectric.buildActivity(Premio.class, intent).setup().get();
		ImageView image = premio.findViewById(R.id.premio_alone);
		assertEquals(R.drawable.k_aces, shadowOf(image.getDrawable()).getCreatedFromResId());
		HomeTest.press(image);
		assertTrue(premio.isFinishing());
	}

	@Test
	public void handPrizeShowsTheNextPrizeWonThenCloses() {
		// UserPremi's counters are static, so they are set by hand. Every NEW counter is made
		// equal to its STORED counter except king of scopa (0 to 5), which leaves that prize as
		// the only one still to show after the first.
		UserPremi.STORED_KING_OF_SCOPA = 0;
		UserPremi.NEW_KING_OF_SCOPA = 5;
		UserPremi.NEW_KING_OF_DENARA = UserPremi.STORED_KING_OF_DENARA;
		UserPremi.NEW_KING_OF_CARDS = UserPremi.STORED_KING_OF_CARDS;
		UserPremi.NEW_KING_OF_PREMIERA = UserPremi.STORED_KING_OF_PREMIERA;
		UserPremi.NEW_KING_OF_ACES = UserPremi.STORED_KING_OF_ACES;
		UserPremi.NEW_NAPOLI = UserPremi.STORED_NAPOLI;
		UserPremi.NEW_KING_OF_KINGS = UserPremi.STORED_KING_OF_KINGS;
		Intent intent = new Intent().putExtra("PREMIO_RES_ID", R.drawable.k_denara);
		ShowHandPrize prize = Robolectric.buildActivity(ShowHandPrize.class, intent).setup().get();
		View image = prize.findViewById(R.id.premio_alone);
		assertEquals(R.drawable.k_denara, shadowOf(image.getBackground()).getCreatedFromResId());
		HomeTest.press(image);
		// The first touch moves on to k_scopa and copies NEW_KING_OF_SCOPA into
		// STORED_KING_OF_SCOPA. The second touch finds nothing left and finishes with RESULT_OK.
		assertEquals(R.drawable.k_scopa, shadowOf(image.getBackground()).getCreatedFromResId());
		assertEquals(5, UserPremi.STORED_KING_OF_SCOPA);
		assertFalse(prize.isFinishing());
		HomeTest.press(image);
		assertTrue(prize.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(prize).getResultCode());
	}

	@Test
	public void prizesAreWonOnCrossingTheirThreshold() {
		// Only the step that reaches the threshold wins: 4 to 5 wins, 5 to 6 is past it, and 3 to
		// 4 falls short of it.
		assertTrue(Premi.checkPremio(4, 5, Premi.KING_OF_SCOPA));
		assertFalse(Premi.checkPremio(5, 6, Premi.KING_OF_SCOPA));
		assertFalse(Premi.checkPremio(3, 4, Premi.KING_OF_SCOPA));
		// The background prize counts comma-separated entries: going from four to five entries
		// wins, five to six does not, and a null earlier list gives false.
		assertTrue(Premi.checkPremioBackgroundKing("a,b,c,d", "a,b,c,d,e", Premi.BACKGROUND_KING));
		assertFalse(Premi.checkPremioBackgroundKing("a,b,c,d,e", "a,b,c,d,e,f", Premi.BACKGROUND_KING));
		assertFalse(Premi.checkPremioBackgroundKing(null, "a,b,c,d,e", Premi.BACKGROUND_KING));
	}

	@Test
	public void napoliIsTheRunOfDenariFromTheAce() {
		Player player = new Player();
		// Denari are suit 3. Here 1, 2, 3 and 4 run from the ace, the 5 is missing so the 6 does
		// not extend the run, and 7_1 is of another suit, giving 4.
		UserPremi.checkHandPremi(player, RulesTest.cards("3_3", "1_3", "2_3", "4_3", "6_3", "7_1"));
		assertEquals(4, UserPremi.NEW_NAPOLI);
		// Here the run stops at 2 because 3_3 is missing, and a run of two counts as 0.
		UserPremi.checkHandPremi(player, RulesTest.cards("1_3", "2_3", "4_3", "5_3"));
		assertEquals(0, UserPremi.NEW_NAPOLI);
	}
}
