/*
 * Serializable holder pairing a Carta with an int-array location and an inclination value, all
 * read and written through plain accessors.
 */
package com.dordavo.demo.games.scopa;

import java.io.Serializable;

public class UserCard implements Serializable {

	private Carta card;
	private int[] location;
	private int uCardInclination;
	
	public int getuCardInclination() {
		return uCardInclination;
	}

	public void setuCardInclination(int uCardInclination) {
		this.uCardInclination = uCardInclination;
	}

	public Carta getCard() {
		return card;
	}
	
	public void setCard(Carta card) {
		this.card = card;
	}
	
	public int[] getLocation() {
		return location;
	}
	
	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setLocation(int[] location) {
		this.location = location;
	}
	
}
