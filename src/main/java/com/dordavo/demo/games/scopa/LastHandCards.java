/*
 * Bundles two sides' state as plain mutable fields: for each side a nested list of Carta groups,
 * one single Carta and a name, each read and written through its own getter and setter, with
 * isEmpty checking the card fields.
 */
package com.dordavo.demo.games.scopa;

import java.util.ArrayList;

public class LastHandCards {
	
	ArrayList<ArrayList<Carta>> tableCardsPlayer;
	ArrayList<ArrayList<Carta>> tableCardsAnd;
	Carta playerCard;
	Carta andCard;
	String playerName;
	String andName;
	
	public ArrayList<ArrayList<Carta>> getTableCardsPlayer() {
		return tableCardsPlayer;
	}
	
	public void setTableCardsPlayer(ArrayList<ArrayList<Carta>> tableCardsPlayer) {
		this.tableCardsPlayer = tableCardsPlayer;
	}
	
	public ArrayList<ArrayList<Carta>> getTableCardsAnd() {
		return tableCardsAnd;
	}
	
	public void setTableCardsAnd(ArrayList<ArrayList<Carta>> tableCardsAnd) {
		this.tableCardsAnd = tableCardsAnd;
	}
	
	public Carta getPlayerCard() {
		return playerCard;
	}
	
	public void setPlayerCard(Carta playerCard) {
		this.playerCard = playerCard;
	}
	
	public Carta getAndCard() {
		return andCard;
	}
	
	public void setAndCard(Carta andCard) {
		this.andCard = andCard;
	}

	

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getAndName() {
		return andName;
	}

	public void setAndName(String andName) {
		this.andName = andName;
	}

	/**
	 * Returns true only when all four card fields are null; the names are ignored, and a non-null
	 * but empty list still makes the result false.
	 */
	public boolean isEmpty() {
		boolean retval = true;
		if(tableCardsPlayer != null || tableCardsAnd != null || playerCard != null || andCard != null)
			retval = false;
		return retval;
	}
	
}
