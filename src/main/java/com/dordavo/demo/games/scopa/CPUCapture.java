/*
 * Holds one CPU card and the table cards paired with it. The list is created on the first
 * addTableCard call, and empty() sets both fields back to null, so getTableCards can return null.
 */
package com.dordavo.demo.games.scopa;

import java.util.ArrayList;

public class CPUCapture {

	Carta cpuCard;
	ArrayList<Carta> tableCards;
	
	public Carta getCpuCard() {
		return cpuCard;
	}
	public void setCpuCard(Carta cpuCard) {
		this.cpuCard = cpuCard;
	}
	public ArrayList<Carta> getTableCards() {
		return tableCards;
	}
	public void setTableCards(ArrayList tableCards) {
		this.tableCards = tableCards;
	}
	
	public void addTableCard (Carta _card) {
        if (tableCards == null) {
        	tableCards = new ArrayList<Carta>();
        }
        tableCards.add(_card);

	}
	
	public void empty () {
		this.cpuCard = null;
		this.tableCards = null;
	}

}
