/*
 * Accumulates one combination of Carta objects with its tallies (totalPoints, primieraPoints,
 * denara, settebello and the others), which callers build up through the add methods. Combinations
 * are identified by string IDs, which equals compares ignoring case.
 */
package com.dordavo.demo.games.scopa;

import java.util.ArrayList;

public class CardCombination {


	int handCardNumber, stats;
	
	int totalPoints, primieraPoints, maxPrimieraPoint, denara, numberofCards;
	
	/**
	 * Stays null until the first addCombinationID call, so getCombinationID can return null.
	 */
	ArrayList<String> combinationID;
	
	/**
	 * getCarte returns this live list, so a caller's changes to it alter this combination.
	 */
	ArrayList<Carta> carte = new ArrayList<Carta>();
	
	boolean settebello, isAssoPigliaTuttoComb;
	
	
	public boolean isAssoPigliaTuttoComb() {
		return isAssoPigliaTuttoComb;
	}



	public int getStats() {
		return stats;
	}



	public void setStats(int stats) {
		this.stats = stats;
	}



	public void setAssoPigliaTuttoComb(boolean isAssoPigliaTuttoComb) {
		this.isAssoPigliaTuttoComb = isAssoPigliaTuttoComb;
	}



	public void addCombinationID(String combinationID) {
        if (this.combinationID == null) {
        	this.combinationID = new ArrayList<String>();
        }
        this.combinationID.add(combinationID);
	}
	
	
	/**
	 * This overloads rather than overrides Object.equals, so collections ignore it. It only checks
	 * that each ID here appears in inCC, so {"a"} against {"A","b"} is true. A null ID list on
	 * either side throws NullPointerException.
	 */
	public boolean equals (CardCombination inCC) {
		
		boolean retVal = true;
		
		for(String cID : combinationID) {
			
			boolean found = false;
			ArrayList<String> inCCIDs = inCC.getCombinationID();
			for(String inCCID : inCCIDs) {
				if (inCCID.equalsIgnoreCase(cID)) {
					found = true;
					break;
				}
			}
			
			if (!found) {
				return false;
			}
		}
		
		
		return retVal;
	}
	

	public int getHandCardNumber() {
		return handCardNumber;
	}



	public void setHandCardNumber(int handCardNumber) {
		this.handCardNumber = handCardNumber;
	}



	public int getTotalPoints() {
		return totalPoints;
	}



	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}



	/**
	 * Accumulates rather than replaces, unlike setTotalPoints.
	 */
	public void addTotalPoints(int totalPoints) {
		this.totalPoints += totalPoints;
	}



	public ArrayList<Carta> getCarte() {
		return carte;
	}



	public void setCarte(ArrayList<Carta> carte) {
		this.carte = carte;
	}



	public void addCarta(Carta carta) {
		this.carte.add(carta);
	}



	public int getNumberofCards() {
		return numberofCards;
	}



	public void setNumberofCards(int numberofCards) {
		this.numberofCards = numberofCards;
	}



	public int getDenara() {
		return denara;
	}



	public void setDenara(int denara) {
		this.denara = denara;
	}



	public void addDenara() {
		this.denara++;
	}



	public int getPrimieraPoints() {
		return primieraPoints;
	}



	public void setPrimieraPoints(int primieraPoints) {
		this.primieraPoints = primieraPoints;
	}



	public void addPrimieraPoint(int primieraPoint) {
		this.primieraPoints = this.primieraPoints + primieraPoint;
	}



	public boolean isSettebello() {
		return settebello;
	}



	public void setSettebello(boolean settebello) {
		this.settebello = settebello;
	}



	public int getMaxPrimieraPoint() {
		return maxPrimieraPoint;
	}

	

	/**
	 * Keeps the largest value seen: calls with 5, 3, 8 leave 8. The field starts at 0, so negative
	 * values are never stored.
	 */
	public void setMaxPrimieraPoint(int maxPrimieraPoint) {
		if (maxPrimieraPoint > this.maxPrimieraPoint) {
			this.maxPrimieraPoint = maxPrimieraPoint;	
		}
	}

	public ArrayList<String> getCombinationID() {
		return this.combinationID;
	}
	
}
