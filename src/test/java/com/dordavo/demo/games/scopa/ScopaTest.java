/*
 * Plays the Scopa activity the way a user does. startMatch builds the activity and runs the main
 * looper, deal overwrites the dealt cards with chosen values, drop sends touches to card views,
 * and idle advances the looper clock so timed CPU turns and animations run. The tests read the
 * activity's hand, table and captured collections directly. choose answers a choice screen and
 * hands its result back to Scopa.
 */
package com.dordavo.demo.games.scopa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A match as the user plays it: Home's button, the deal, drags onto the table, the CPU's turns. */
@RunWith(RobolectricTestRunner.class)
public class ScopaTest {

	@Before
	public void runSetupTaskInline() {
		// InitializeScopa is an AsyncTask: run its background part at once, its result on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs everything due by then; idle(0) runs
	 * only what is already due.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** touches a view and lets it go at (x, y); a hand card dropped at y 140..348 lands on the table of this screen */
	static void drop(View v, float x, float y) {
		// There is no MOVE in between, so the view's listener sees the release at (x, y) as the
		// drop point. Each event is recycled once it has been dispatched.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * A non-dealer leads. With DEALER_PLAYER the tests wait 10 ms so they can rig the cards before
	 * the CPU's turn runs. With DEALER_AND they wait 3000 ms, until the player's cards accept
	 * touches.
	 */
	static Scopa startMatch(int dealer, long wait) {
		Intent intent = new Intent().putExtra("DEALER", dealer).putExtra("GAME_TYPE", GameInfo.SCOPA);
		Scopa scopa = Robolectric.buildActivity(Scopa.class, intent).setup().get();
		idle(wait);
		return scopa;
	}

	/** gives the dealt cards the values wanted ("7_2" is the 7 of coppe), in the order the game iterates them */
	static List<Integer> deal(HashMap<Integer, UserCard> cards, String... values) {
		// Values are assigned in the map's iteration order. The returned keys let a test find a
		// card: hand.get(0) is the card given the first value. Only number and suit change; resIds
		// and images stay as dealt.
		List<Integer> keys = new ArrayList<Integer>(cards.keySet());
		for (int i = 0; i < values.length; i++) {
			Carta value = RulesTest.card(values[i]);
			cards.get(keys.get(i)).getCard().setNumero(value.getNumero());
			cards.get(keys.get(i)).getCard().setSeme(value.getSeme());
		}
		return keys;
	}

	static List<String> names(List<Carta> cards) {
		List<String> names = new ArrayList<String>();
		for (Carta c : cards) {
			names.add(RulesTest.name(c));
		}
		return names;
	}

	/**
	 * Counts it as the player's turn when any hand card view has a touch listener; the tests rely
	 * on the listeners being absent otherwise.
	 */
	boolean playersTurn(Scopa scopa) {
		for (View card : scopa.userHandCardsImgs.values()) {
			if (shadowOf(card).getOnTouchListener() != null) {
				return true;
			}
		}
		return false;
	}

	/** answers the choice screen the way a user does: touching one of the listed captures */
	void choose(Scopa scopa, Intent choice, int row) {
		Activity scelta = Robolectric.buildActivity(SceltaCombinazione.class, choice).setup().get();
		ListView list = scelta.findViewById(R.id.cardslist);
		// A real item click on the chosen row, built by the list's own adapter.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(scelta.isFinishing());
		// Passing the same intent back lets the shadow match the request code Scopa used when it
		// started the choice screen.
		shadowOf(scopa).receiveResult(choice, shadowOf(scelta).getResultCode(), shadowOf(scelta).getResultIntent());
	}

	@Test
	public void newMatchFromHomeDealsAndTheNonDealerLeads() {
		ScopaHome home = Robolectric.buildActivity(ScopaHome.class).setup().get();
		HomeTest.press(home.findViewById(R.id.btn_new_scopa));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Scopa.class.getName(), intent.getComponent().getClassName());
		int dealer = intent.getIntExtra("DEALER", -1);
		assertTrue(dealer == GameInfo.DEALER_AND || dealer == GameInfo.DEALER_PLAYER);

		Scopa scopa = Robolectric.buildActivity(Scopa.class, intent).setup().get();
		idle(10);
		assertEquals(3, scopa.userHandCards.size());
		assertEquals(3, scopa.andHandCards.size());
		assertEquals(4, scopa.tableCurrentCards.size());
		// The opening table is expected to hold fewer than three kings.
		int kings = 0;
		for (UserCard card : scopa.tableCurrentCards.values()) {
			kings += card.getCard().getNumero() == 10 ? 1 : 0;
		}
		assertTrue(kings < 3);

		// the window manager's part: Robolectric leaves the window's visibility GONE, which holds chronometers still
		scopa.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// 7000 ms is enough for the chronometer to tick and for the CPU to lead when it is not the
		// dealer.
		idle(7000);
		assertNotEquals("00:00", ((TextView) scopa.findViewById(R.id.chronometer)).getText().toString());
		assertTrue(playersTurn(scopa));
		// With DEALER_AND the player leads, so the CPU still holds three cards; otherwise it has
		// already played one.
		assertEquals(dealer == GameInfo.DEALER_AND ? 3 : 2, scopa.andHandCards.size());
	}

	@Test
	public void cardDroppedOnTheTableLiesThereAndOutsideGoesBack() {
		Scopa scopa = startMatch(GameInfo.DEALER_AND, 3000);
		assertTrue(playersTurn(scopa));
		List<Integer> hand = deal(scopa.userHandCards, "1_2", "6_1", "8_4");
		deal(scopa.tableCurrentCards, "2_1", "5_2", "6_4", "9_3");

		View ace = scopa.userHandCardsImgs.get(hand.get(0));
		// y 440 lies outside the 140..348 table band, so the card goes back: its top margin
		// returns to the card's stored location and the hand keeps three cards.
		drop(ace, 150, 440);
		RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) ace.getLayoutParams();
		assertEquals(scopa.userHandCards.get(hand.get(0)).getLocation()[1], par.topMargin);
		assertEquals(3, scopa.userHandCards.size());

		// y 250 is inside the band. The ace captures nothing from 2, 5, 6 and 9, so it lies on the
		// table under the same key and nothing is taken.
		drop(ace, 150, 250);
		assertEquals(5, scopa.tableCurrentCards.size());
		assertTrue(scopa.tableCurrentCards.containsKey(hand.get(0)));
		assertFalse(scopa.userHandCards.containsKey(hand.get(0)));
		assertTrue(scopa.cardsTakenByPlayer.isEmpty());
	}

	@Test
	public void captureTakesTheCardsAndASweepIsAScopa() {
		Scopa scopa = startMatch(GameInfo.DEALER_AND, 3000);
		List<Integer> hand = deal(scopa.userHandCards, "10_2", "6_1", "8_4");
		deal(scopa.tableCurrentCards, "1_1", "2_2", "3_4", "4_3");

		// 1+2+3+4 = 10 is the only capture for the king, so no choice screen opens. The whole
		// table is taken, which counts as a scopa, and 1500 ms lets the capture finish.
		drop(scopa.userHandCardsImgs.get(hand.get(0)), 150, 250);
		idle(1500);
		// The table cards enter the pile first and the played king comes fifth.
		assertEquals(Arrays.asList("10_2"), names(scopa.cardsTakenByPlayer).subList(4, 5));
		assertTrue(names(scopa.cardsTakenByPlayer).containsAll(Arrays.asList("1_1", "2_2", "3_4", "4_3")));
		assertTrue(scopa.tableCurrentCards.isEmpty());
		assertEquals("1", ((TextView) scopa.findViewById(R.id.user_scope)).getText().toString());
	}

	@Test
	public void severalCapturesAreChosenOnTheChoiceScreen() {
		Scopa scopa = startMatch(GameInfo.DEALER_AND, 3000);
		List<Integer> hand = deal(scopa.userHandCards, "7_2", "6_1", "8_4");
		// The 7 can take 3+4 or 2+5, so two rows are offered. Picking row 1 takes its two cards
		// plus the 7 and leaves two cards on the table.
		deal(scopa.tableCurrentCards, "3_1", "4_1", "2_4", "5_4");

		drop(scopa.userHandCardsImgs.get(hand.get(0)), 150, 250);
		Intent choice = shadowOf(scopa).getNextStartedActivity();
		assertEquals(SceltaCombinazione.class.getName(), choice.getComponent().getClassName());
		List<ArrayList<Carta>> rows = (List<ArrayList<Carta>>) choice.getSerializableExtra("rows");
		assertEquals(2, rows.size());

		choose(scopa, choice, 1);
		idle(1500);
		List<String> taken = names(scopa.cardsTakenByPlayer);
		assertEquals(3, taken.size());
		assertTrue(taken.containsAll(names(rows.get(1))));
		assertTrue(taken.contains("7_2"));
		assertEquals(2, scopa.tableCurrentCards.size());
	}

	@Test
	public void aReusedChoiceRowShowsOnlyItsOwnTableCards() {
		// The first row holds three table cards and the second holds two.
		ArrayList<ArrayList<Carta>> rows = new ArrayList<ArrayList<Carta>>(Arrays.asList(RulesTest.cards("1_1", "2_4", "4_1"), RulesTest.cards("3_4", "4_2")));
		Intent choice = new Intent().putExtra("rows", rows).putExtra("userCard", RulesTest.card("7_2")).putExtra("TIPOLOGIA_CARTE", "napoli");
		ListView list = Robolectric.buildActivity(SceltaCombinazione.class, choice).setup().get().findViewById(R.id.cardslist);
		// The view built for row 0 is passed back as the recycled view for row 1. card3, filled by
		// row 0, must come back empty, while card2 is set again.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertNotNull(((ImageView) row.findViewById(R.id.card2)).getDrawable());
		assertNull(((ImageView) row.findViewById(R.id.card3)).getDrawable());
	}

	@Test
	public void cpuTurnCapturesWithWhatItHasAlreadyTakenInMind() {
		// The player deals, so the CPU leads; after 10 ms its turn is still pending and its cards
		// can be rigged.
		Scopa scopa = startMatch(GameInfo.DEALER_PLAYER, 10);
		deal(scopa.andHandCards, "5_2", "1_1", "2_1");
		deal(scopa.tableCurrentCards, "5_4", "9_3", "5_3", "8_1");
		// Five denari are placed in the CPU's pile before its turn, and this changes which 5 it
		// captures.
		for (int numero : new int[] { 1, 2, 3, 4, 6 }) {
			Carta denaro = new Carta();
			denaro.setNumero(numero);
			denaro.setSeme(Carta.DENARA);
			scopa.cardsTakenByAnd.add(denaro);
		}
		// 4500 ms covers the CPU's turn and the hand back to the player.
		idle(4500);
		// with five denari taken, the 5 of denari is worth more than the 5 of spade
		assertEquals(Arrays.asList("1_3", "2_3", "3_3", "4_3", "6_3", "5_3", "5_2"), names(scopa.cardsTakenByAnd));
		// One table card is taken and one hand card is played, leaving 3 on the table and 2 in the
		// hand.
		assertEquals(3, scopa.tableCurrentCards.size());
		assertEquals(2, scopa.andHandCards.size());
		assertTrue(playersTurn(scopa));
	}

	@Test
	public void wholeHandEndsOnTheScoreScreen() {
		Scopa scopa = startMatch(GameInfo.DEALER_PLAYER, 10);
		boolean lastHandAnnounced = false;
		List<Carta> leftOnTable = null;
		int lastTaker = -1;
		Intent score = null;
		// Steps of 100 ms, capped at 3000 steps, which is 300 s of looper time; the loop ends as
		// soon as a non-choice activity is started.
		for (int step = 0; step < 3000 && score == null; step++) {
			idle(100);
			// With 40 cards there are 4 on the table plus six deals of 6 (4 + 6 × 6 = 40). The
			// fifth count with the ultima view shown is the announcement that the last deal is
			// coming.
			lastHandAnnounced |= scopa.findViewById(R.id.ultima).getVisibility() == View.VISIBLE && scopa.NUMERO_MANI == 5;
			// Taken once, when both hands are empty in the sixth deal: the cards still on the
			// table and who took last, before those cards are handed out.
			if (leftOnTable == null && scopa.NUMERO_MANI == 6 && scopa.userHandCards.isEmpty() && scopa.andHandCards.isEmpty()) {
				leftOnTable = new ArrayList<Carta>();
				for (UserCard card : scopa.tableCurrentCards.values()) {
					leftOnTable.add(card.getCard());
				}
				lastTaker = scopa.LAST_HAND_TAKEN_BY;
			}
			Intent next = shadowOf(scopa).getNextStartedActivity();
			// Choice screens are answered with row 0. Any other started activity is taken as the
			// score screen, and this is checked after the loop.
			if (next != null && next.getComponent().getClassName().equals(SceltaCombinazione.class.getName())) {
				choose(scopa, next, 0);
			} else if (next != null) {
				score = next;
			} else if (playersTurn(scopa)) {
				// Plays the first hand card into the table band; which card it is does not matter.
				drop(scopa.userHandCardsImgs.values().iterator().next(), 150, 250);
			}
		}
		assertEquals(Punteggio.class.getName(), score.getComponent().getClassName());
		assertTrue(scopa.isFinishing());
		assertTrue(lastHandAnnounced);
		assertEquals(6, scopa.NUMERO_MANI);
		assertTrue(scopa.tableCurrentCards.isEmpty());
		List<Carta> player = (List<Carta>) score.getSerializableExtra("cardsTakenByPlayer");
		List<Carta> and = (List<Carta>) score.getSerializableExtra("cardsTakenByAnd");
		// Every one of the 40 cards ends in one of the two piles.
		assertEquals(40, player.size() + and.size());
		// The cards left on the table go to whoever took last.
		assertTrue((lastTaker == GameInfo.TAKE_AND ? and : player).containsAll(leftOnTable));
		assertEquals(scopa.scopePL, score.getIntExtra("PUNTI_SCOPE_PLAYER", -1));
	}

	@Test
	public void lastHandShowsTheLastCardsPlayed() {
		Scopa scopa = startMatch(GameInfo.DEALER_AND, 3000);
		View lastHand = scopa.findViewById(R.id.viewLastHand);
		// Before any card has been played the button shows the no-last-hand dialog.
		lastHand.performClick();
		assertEquals(scopa.getString(R.string.no_last_hand_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		List<Integer> hand = deal(scopa.userHandCards, "1_2", "6_1", "8_4");
		deal(scopa.tableCurrentCards, "2_1", "5_2", "6_4", "9_3");
		// The ace takes nothing from 2, 5, 6 and 9. After 3000 ms the CPU has replied, so both
		// cards of the last hand exist.
		drop(scopa.userHandCardsImgs.get(hand.get(0)), 150, 250);
		idle(3000);
		assertTrue(playersTurn(scopa));
		lastHand.performClick();
		Intent intent = shadowOf(scopa).getNextStartedActivity();
		assertEquals(ShowLastHand.class.getName(), intent.getComponent().getClassName());
		assertEquals("1_2", names(Arrays.asList((Carta) intent.getSerializableExtra("userCard"))).get(0));
		assertNotNull(intent.getSerializableExtra("andCard"));

		ShowLastHand show = Robolectric.buildActivity(ShowLastHand.class, intent).setup().get();
		assertTrue(((TextView) show.findViewById(R.id.show_last_hand_player)).getText().toString().endsWith(" PLAYER"));
		// Each side played one card in that hand, so each list holds one row.
		assertEquals(1, ((ListView) show.findViewById(R.id.cardslistPlayer)).getAdapter().getCount());
		assertEquals(1, ((ListView) show.findViewById(R.id.cardslistAnd)).getAdapter().getCount());
		show.findViewById(R.id.keep_on).performClick();
		assertTrue(show.isFinishing());
	}

	@Test
	public void fullScreenHidesAndShowsHeaderAndFooter() {
		Scopa scopa = startMatch(GameInfo.DEALER_AND, 3000);
		View button = scopa.findViewById(R.id.hide_show_f_h);
		button.performClick();
		// One click starts animations on both the footer and the header; after 1000 ms
		// footerIsHidden is set.
		assertNotNull(scopa.findViewById(R.id.footer).getAnimation());
		assertNotNull(scopa.findViewById(R.id.header).getAnimation());
		idle(1000);
		assertTrue(scopa.footerIsHidden);
		// what the code slides up with the header ends wholly above the screen's top edge
		for (int id : new int[] { R.id.header, R.id.chronometer, R.id.and_points_label, R.id.and_points, R.id.and_scope_label,
				R.id.and_scope, R.id.dealer_and, R.id.user_points_label, R.id.user_points, R.id.user_scope_label, R.id.user_scope,
				R.id.delaer_player }) {
			View v = scopa.findViewById(id);
			Transformation slide = new Transformation();
			// Reads the slide's transformation at the current animation time. Its Y translation,
			// added to the view's top and height, must be at most 0. For example, a view at top 0
			// with height 50 needs a translation of -50 or less.
			v.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), slide);
			float[] matrix = new float[9];
			slide.getMatrix().getValues(matrix);
			int[] onScreen = new int[2];
			v.getLocationOnScreen(onScreen);
			assertTrue(scopa.getResources().getResourceEntryName(id), onScreen[1] + v.getHeight() + matrix[Matrix.MTRANS_Y] <= 0);
		}
		// A second click brings the header and footer back.
		button.performClick();
		idle(1000);
		assertFalse(scopa.footerIsHidden);
	}

	@Test
	public void backKeyAsksBeforeLeavingTheMatch() {
		Scopa scopa = startMatch(GameInfo.DEALER_AND, 3000);
		scopa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(scopa.getString(R.string.exiting_match), shadowOf(dialog).getMessage().toString());
		assertFalse(scopa.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's button callback is delivered through the looper, so it is run before
		// isFinishing is checked.
		idle(10);
		assertTrue(scopa.isFinishing());
	}
}
