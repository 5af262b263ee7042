/*
 * Holds one player's match state: name, denari count, settebello flag, scope count, the current
 * hand of up to three card slots and the list of cards taken. getPrimiera sorts the taken cards by
 * suit and adds up the best primiera value of each suit. The two scopa-digit methods split the
 * scope count into a tens character and a units character. The selection queries look at hand
 * slots 1, 2 and 3 in that order and treat a null hand as empty.
 */
package com.dordavo.demo.games.scopa;

import java.util.ArrayList;

public class Player {

	String playerName;
	int denari;
	boolean settebello;
	int scope;
	Hand hand;
	ArrayList<Carta> cardTakenByPlayer;
	public static int GREAT_PLAYER;
	public static int MANIAC_PLAYER;
	public static int PROFESSIONAL_PLAYER;
	public static int KING_OF_SCOPA;
	public static int KING_OF_ACES;
	public static int KING_OF_PREMIERA;
	public static int KING_OF_DENARA;
	public static int KING_OF_CARDS;
	public static int BEST_WINNER_11;
	public static int BEST_WINNER_21;
	public static int BEST_LOOSER;
	public static int FIRST_WIN;

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getDenari() {
		return denari;
	}

	public void setDenari(int denari) {
		this.denari = denari;
	}

	public void addDenara() {
		denari++;
	};

	/**
	 * Returns 0 while no taken-cards list is set. Otherwise each card goes into one of four suit
	 * lists, and cards whose suit matches none of the four constants are dropped. The highest
	 * value in each suit is then summed: for example, if the denari best is 21 and the spade best
	 * is 18 and the other two suits are empty, the result is 21 + 18 + 0 + 0 = 39.
	 */
	public int getPrimiera() {

		int retVal = 0;

		if (cardTakenByPlayer != null) {
			ArrayList<Carta> denara = new ArrayList<Carta>();
			ArrayList<Carta> spade = new ArrayList<Carta>();
			ArrayList<Carta> bastoni = new ArrayList<Carta>();
			ArrayList<Carta> coppe = new ArrayList<Carta>();

			for (int i = 0; i < cardTakenByPlayer.size(); i++) {
				Carta app_c = cardTakenByPlayer.get(i);
				if (app_c.getSeme() == Carta.DENARA) {
					denara.add(app_c);
				} else if (app_c.getSeme() == Carta.SPADE) {
					spade.add(app_c);
				} else if (app_c.getSeme() == Carta.BASTONI) {
					bastoni.add(app_c);
				} else if (app_c.getSeme() == Carta.COPPE) {
					coppe.add(app_c);
				}
			}

			int d = getBestValueForPrimiera(denara);
			int s = getBestValueForPrimiera(spade);
			int b = getBestValueForPrimiera(bastoni);
			int c = getBestValueForPrimiera(coppe);

			retVal = d + s + b + c;
		}
		return retVal;
	}

	/**
	 * True only when a list is set and holds at least one card.
	 */
	public boolean hasTaken() {
		boolean retVal = false;
		if (cardTakenByPlayer != null && cardTakenByPlayer.size() > 0)
			retVal = true;
		return retVal;
	}

	/**
	 * Keeps a running maximum that starts at 0, so an empty suit adds 0 to the primiera total and
	 * a card valued 0 or less never counts.
	 */
	private int getBestValueForPrimiera(ArrayList<Carta> carte) {
		int retVal = 0;
		for (int i = 0; i < carte.size(); i++) {
			Carta app_c = carte.get(i);
			if (app_c.getValueForPrimiera() > retVal) {
				retVal = app_c.getValueForPrimiera();
			}
		}
		return retVal;
	}

	public boolean isSettebello() {
		return settebello;
	}

	public void setSettebello(boolean settebello) {
		// Logs on every call, including calls that set the flag to false.
		android.util.Log.v("Player", this.playerName + " set settebello");
		this.settebello = settebello;
	}

	/**
	 * For scores of 10 or more, returns the first character of the decimal text, so 12 gives "1".
	 * Scores below 10 give "0", which pads the display to two digits.
	 */
	public String getFirstScopaNumber() {
		String retVal = null;
		if (this.scope >= 10) {
			String _appScope = Integer.toString(this.scope);
			retVal = Character.toString(_appScope.charAt(0));
		} else {
			retVal = "0";
		}
		return retVal;
	}

	/**
	 * Returns the character after the one getFirstScopaNumber shows: 12 gives "2" and 7 gives "7".
	 * Read together, the two methods show 07 for a score of 7.
	 */
	public String getSecondScopaNumber() {
		String retVal = null;
		String _appScope;
		if (this.scope >= 10) {
			_appScope = Integer.toString(this.scope);
			retVal = Character.toString(_appScope.charAt(1));
		} else {
			_appScope = Integer.toString(this.scope);
			retVal = Character.toString(_appScope.charAt(0));
		}
		return retVal;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		android.util.Log.v("Player", this.playerName + " set scopa");
		this.scope = scope;
	}

	public void addScopa() {
		android.util.Log.v("Player", this.playerName + " adding  scopa");
		this.scope++;
	}

	public Hand getHand() {
		return hand;
	}

	public void setHand(Hand hand) {
		this.hand = hand;
	}

	/**
	 * True if any non-empty slot holds a selected card. A null hand gives false.
	 */
	public boolean isSomethingSelected() {
		boolean retVal = false;
		if (hand != null)
			if ((hand.getCarta_1() != null && hand.getCarta_1().isSelected())
					|| (hand.getCarta_2() != null && hand.getCarta_2()
							.isSelected())
					|| (hand.getCarta_3() != null && hand.getCarta_3()
							.isSelected())) {
				retVal = true;
			}
		return retVal;
	}

	/**
	 * True when at least one of the three slots holds a card, whether or not it is selected.
	 */
	public boolean hasCards() {
		boolean retVal = false;
		if (hand != null) {
			if (hand.getCarta_1() != null || hand.getCarta_2() != null
					|| hand.getCarta_3() != null) {
				retVal = true;
			}
		}
		return retVal;
	}

	/**
	 * Returns the number of the first selected card in slot order 1, 2, 3. If nothing is selected
	 * or the hand is null, it returns -1.
	 */
	public int getSelectedCardNumber() {
		int retVal = -1;
		if (hand != null) {
			if (hand.getCarta_1() != null && hand.getCarta_1().isSelected()) {
				retVal = hand.getCarta_1().getNumero();
			} else if (hand.getCarta_2() != null
					&& hand.getCarta_2().isSelected()) {
				retVal = hand.getCarta_2().getNumero();
			} else if (hand.getCarta_3() != null
					&& hand.getCarta_3().isSelected()) {
				retVal = hand.getCarta_3().getNumero();
			}
		}
		return retVal;
	}

	public ArrayList<Carta> getCardTakenByPlayer() {
		return cardTakenByPlayer;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to that list change
	 * this player's taken cards and its primiera.
	 */
	public void setCardTakenByPlayer(ArrayList<Carta> cardTakenByPlayer) {
		this.cardTakenByPlayer = cardTakenByPlayer;
	}

}
