/*
 * Tests the capture rules on plain card objects by calling GameUtility, CombinationsGenerator and
 * CardCombinations directly, with no activity. Cards are written as "number_suit" strings and
 * built into Carta objects or into UserCard maps keyed the way the game keys them. Results are
 * turned back into such strings, so each expected capture reads as a list of names.
 */
package com.dordavo.demo.games.scopa;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** The capture rules the player and the CPU play by. */
public class RulesTest {

	/** "7_3" is the 7 of denari */
	static Carta card(String name) {
		// No checks are made: a name without "_" or with a non-number part throws.
		String[] v = name.split("_");
		Carta carta = new Carta();
		carta.setNumero(Integer.parseInt(v[0]));
		carta.setSeme(Integer.parseInt(v[1]));
		return carta;
	}

	/**
	 * Keeps the order of the names given, which the expected group orders depend on.
	 */
	static ArrayList<Carta> cards(String... names) {
		ArrayList<Carta> cards = new ArrayList<Carta>();
		for (String name : names) {
			cards.add(card(name));
		}
		return cards;
	}

	/** cards keyed 1, 2, 3... as the game keys them by image id; a HashMap iterates small keys in order */
	static HashMap<Integer, UserCard> place(String... names) {
		HashMap<Integer, UserCard> placed = new HashMap<Integer, UserCard>();
		for (int i = 0; i < names.length; i++) {
			UserCard uc = new UserCard();
			uc.setCard(card(names[i]));
			// resId is set equal to the map key, matching the game's use of the image id as the
			// key.
			uc.getCard().setResId(i + 1);
			placed.put(i + 1, uc);
		}
		return placed;
	}

	static String name(Carta c) {
		return c.getNumero() + "_" + c.getSeme();
	}

	static List<List<String>> names(List<? extends List<Carta>> groups) {
		List<List<String>> names = new ArrayList<List<String>>();
		for (List<Carta> group : groups) {
			List<String> g = new ArrayList<String>();
			for (Carta c : group) {
				g.add(name(c));
			}
			names.add(g);
		}
		return names;
	}

	static List<List<String>> userCanTake(int gameType, String played, String... table) {
		// The played card is placed in a map of its own and taken back out as key 1.
		return names(GameUtility.checkUserCanTake(place(table), gameType, place(played).get(1)));
	}

	@Test
	public void playerTakesAnEqualCardBeforeAnySum() {
		// 2 + 3 also makes 5, but only the equal card is offered.
		assertEquals(Arrays.asList(Arrays.asList("5_1")), userCanTake(GameInfo.SCOPA, "5_2", "2_2", "5_1", "3_4"));
	}

	@Test
	public void playerTakesEachSetOfCardsThatAddsUpToTheCardOnce() {
		// Worked: for 7 the table gives 1+2+4, 4+3 and 1+6, each listed once and in table order.
		List<List<String>> groups = userCanTake(GameInfo.SCOPA, "7_2", "1_1", "2_2", "4_3", "3_4", "6_1");
		assertEquals(3, groups.size());
		assertTrue(groups.contains(Arrays.asList("1_1", "2_2", "4_3")));
		assertTrue(groups.contains(Arrays.asList("4_3", "3_4")));
		assertTrue(groups.contains(Arrays.asList("1_1", "6_1")));
	}

	@Test
	public void playerTakesNothingWithoutAnEqualCardOrSum() {
		// Nothing on the table equals 1. For the 6, the two 4s add up to 8, not 6.
		assertTrue(userCanTake(GameInfo.SCOPA, "1_2", "2_1", "3_4").isEmpty());
		assertTrue(userCanTake(GameInfo.SCOPA, "6_2", "4_1", "4_4").isEmpty());
	}

	@Test
	public void inAssoPigliaTuttoAnAceTakesTheTableUnlessItHoldsAnAce() {
		// An ace takes every table card when none is an ace. With an ace on the table it takes
		// only that ace, and under SCOPA rules the same ace takes nothing.
		assertEquals(Arrays.asList(Arrays.asList("2_1", "5_2", "9_4")), userCanTake(GameInfo.ASSO_PIGLIA_TUTTO, "1_2", "2_1", "5_2", "9_4"));
		assertEquals(Arrays.asList(Arrays.asList("1_1")), userCanTake(GameInfo.ASSO_PIGLIA_TUTTO, "1_2", "1_1", "5_2"));
		assertTrue(userCanTake(GameInfo.SCOPA, "1_2", "2_1", "5_2").isEmpty());
	}

	static CPUCapture cpu(ArrayList<Carta> taken, String[] hand, String... table) {
		// taken is the CPU's captured pile, which the choice is weighed against.
		return GameUtility.checkCPUPlayerCanSelect_Basic(place(table), GameInfo.SCOPA, place(hand), taken);
	}

	@Test
	public void cpuTakesAnEqualCardOrASumElseThrowsItsLeastPrimieraCard() {
		// The 9 matches nothing and the 5 matches 5_4, so the 5 is played.
		CPUCapture single = cpu(new ArrayList<Carta>(), new String[] { "9_1", "5_2" }, "5_4", "2_1");
		assertEquals("5_2", name(single.getCpuCard()));
		assertEquals(Arrays.asList(Arrays.asList("5_4")), names(Arrays.asList(single.getTableCards())));

		// Here the 7 takes 3+4 and leaves the 9.
		CPUCapture sum = cpu(new ArrayList<Carta>(), new String[] { "7_2" }, "3_1", "9_3", "4_4");
		assertEquals("7_2", name(sum.getCpuCard()));
		assertEquals(Arrays.asList(Arrays.asList("3_1", "4_4")), names(Arrays.asList(sum.getTableCards())));

		// No card captures anything, so the king is thrown, and the table cards come back as null
		// rather than an empty list.
		CPUCapture thrown = cpu(new ArrayList<Carta>(), new String[] { "1_1", "7_2", "10_4" }, "9_3");
		assertEquals("10_4", name(thrown.getCpuCard()));
		assertNull(thrown.getTableCards());
	}

	@Test
	public void cpuChoosesBetweenCapturesByWhatItHasAlreadyTaken() {
		String[] hand = { "5_2", "1_1" };
		// Both 5s on the table are equal captures. With an empty pile the first key, 5_4, is
		// taken; once five denari are already taken, the denari 5_3 is taken instead.
		assertEquals("5_4", name(cpu(new ArrayList<Carta>(), hand, "5_4", "9_1", "5_3").getTableCards().get(0)));
		ArrayList<Carta> fiveDenari = cards("1_3", "2_3", "3_3", "4_3", "6_3");
		assertEquals("5_3", name(cpu(fiveDenari, hand, "5_4", "9_1", "5_3").getTableCards().get(0)));
	}

	static CardCombinations combinations(int number, String... table) {
		CombinationsGenerator generator = new CombinationsGenerator();
		generator.generateCombinations(cards(table), number, false);
		return generator.getCardCombinations();
	}

	static List<String> best(CardCombinations choices, int tableCards) {
		// Returns the first group of the best choice, judged against an empty pile and the given
		// table-card count.
		return names(Arrays.asList(choices.getBestChoice(new ArrayList<Carta>(), tableCards).getCarte())).get(0);
	}

	@Test
	public void bestChoicePrefersASweepThenTheSettebello() {
		CardCombinations choices = combinations(5, "5_4", "1_1", "4_2");
		assertEquals(Arrays.asList("5_4"), names(Arrays.asList(choices.getCardCombination().get(0).getCarte())).get(0));
		// The generator lists the single equal card first, yet with a table count of 2 the
		// two-card group is ranked best, since taking it clears a table of that size.
		assertEquals(Arrays.asList("1_1", "4_2"), best(choices, 2));

		choices = combinations(7, "3_1", "4_2", "7_3");
		assertEquals(Arrays.asList("3_1", "4_2"), names(Arrays.asList(choices.getCardCombination().get(0).getCarte())).get(0));
		// With three table cards neither group clears the table, so the settebello 7_3 wins over
		// the 3+4 group listed first.
		assertEquals(Arrays.asList("7_3"), best(choices, 3));
	}
}
