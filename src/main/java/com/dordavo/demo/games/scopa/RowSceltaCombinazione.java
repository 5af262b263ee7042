package com.dordavo.demo.games.scopa;

import java.util.ArrayList;

/*
 * One selectable combination: the player's card
 * together with the table cards it would take.
 */


public class RowSceltaCombinazione {
	
	
	ArrayList<Carta> tableCards;
	Carta userCard;
	
	
	public ArrayList<Carta> getTableCards() {
		return tableCards;
	}
	public void setTableCards(ArrayList<Carta> tableCards) {
		this.tableCards = tableCards;
	}
	public Carta getUserCard() {
		return userCard;
	}
	public void setUserCard(Carta userCard) {
		this.userCard = userCard;
	}
	
	

}
