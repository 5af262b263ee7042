/*
 * Plain holder for three card slots and a selected card id, read and written through getters and
 * setters that do no checks.
 */
package com.dordavo.demo.games.scopa;

/**
 * Holds the cards of a player's hand and the selected card id
 * 
 *
 */
public class Hand {
	/**
	 * Every slot starts as null, so callers must treat a missing card as null.
	 */
	private Carta	carta_1			= null;
	private Carta	carta_2			= null;
	private Carta	carta_3			= null;
	private String	selectedCardId;

	public Carta getCarta_1() {
		return carta_1;
	}

	public void setCarta_1( Carta carta_1 ) {
		this.carta_1 = carta_1;
	}

	public Carta getCarta_2() {
		return carta_2;
	}

	public void setCarta_2( Carta carta_2 ) {
		this.carta_2 = carta_2;
	}

	public Carta getCarta_3() {
		return carta_3;
	}

	public void setCarta_3( Carta carta_3 ) {
		this.carta_3 = carta_3;
	}

	public String getSelectedCardId() {
		return selectedCardId;
	}

	public void setSelectedCardId( String selectedCardId ) {
		this.selectedCardId = selectedCardId;
	}
}
