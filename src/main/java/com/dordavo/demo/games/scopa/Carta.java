/*
 * Represents one playing card by suit code, number, image resource id and display flags for table
 * card, selected and back shown. From the number it derives a ranking, a primiera value and string
 * keys. The card is Serializable, so whole cards can be stored or passed along.
 */
package com.dordavo.demo.games.scopa;

import java.io.Serializable;

public class Carta implements Serializable {
	 
	int seme, numero, value, resId;
	boolean tableCard, selected, showBack;
	
	/**
	 * Suit codes stored in seme; getSemeAsString and getId depend on these values.
	 */
	public final static int DENARA   = 3;
    public final static int SPADE    = 4;
    public final static int COPPE    = 2;
    public final static int BASTONI  = 1;
    
	/**
	 * Ranks by numero, highest first: 3 gives 10, 2 gives 9, 1 gives 8, 10 gives 7, and so on down
	 * to 4, which gives 1. Any other number gives 0.
	 */
	public int getValue() {
		int retVal = 0;
		if (this.numero == 3) {
			retVal = 10;
		} else if (this.numero == 2) {
			retVal = 9;
		} else if (this.numero == 1) {
			retVal = 8;
		} else if (this.numero == 10) {
			retVal = 7;
		} else if (this.numero == 9) {
			retVal = 6;
		} else if (this.numero == 8) {
			retVal = 5;
		} else if (this.numero == 7) {
			retVal = 4;
		} else if (this.numero == 6) {
			retVal = 3;
		} else if (this.numero == 5) {
			retVal = 2;
		} else if (this.numero == 4) {
			retVal = 1;
		}
		return retVal;
	}
	
	/**
	 * True for numbers 1, 2, 3, 8, 9 and 10.
	 */
	public boolean isFigure () {

		boolean retVal = false;
		
		if (this.numero == 3 ||
			this.numero == 2 ||
		    this.numero == 10 || 
		    this.numero == 9 || 
		    this.numero == 8 ||
		    this.numero == 1) {
			retVal = true;
		}
		
		return retVal;
	}

	public boolean isCarico () {

		boolean retVal = false;
		
		if (this.numero == 3 ||
			this.numero == 2 ||
			this.numero == 1) {
			retVal = true;
		}
		
		return retVal;
	}

	
	public void setValue(int value) {
		this.value = value;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public boolean isTableCard() {
		return tableCard;
	}
	public void setTableCard(boolean tableCard) {
		this.tableCard = tableCard;
	}
	public int getSeme() {
		return seme;
	}
	public void setSeme(int seme) {
		this.seme = seme;
	}
	public int getNumero() {
		return numero;
	}
	
	public void setNumero(int numero) {
		this.numero = numero;
	}

	/**
	 * Returns null for a code that is not one of the four suit constants.
	 */
	public static String getSemeAsString (int s) {
		
		String seed = null;
		
		switch (s) {
		case BASTONI: seed = "b";
		    break;
		case DENARA: seed = "d";
		    break;
		case COPPE: seed = "c";
		    break;
		case SPADE: seed = "s";
		    break;
		}
		
		return seed;
	}
	
	/**
	 * Example: DENARA with numero 7 gives "d_7". An unknown suit gives "null_7", because string
	 * concatenation prints the null.
	 */
	public String getCarta () {
		
		String retVal = "";

		retVal = getSemeAsString(this.seme)+"_"+this.numero;
		
		return retVal;
	}
	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Number followed by suit code with no separator, so numero 7 of DENARA gives "73".
	 */
	public String getId () {
		return this.numero+""+this.seme;
	}
	public boolean isShowBack() {
		return showBack;
	}
	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}
	
	/**
	 * Primiera scores: 7 gives 21, 6 gives 18, 1 gives 16, 5 gives 15, 4 gives 14, 3 gives 13, 2
	 * gives 12, 8 to 10 give 10, and anything else gives 0.
	 */
	public int getValueForPrimiera() {
		
		int retVal = 0;
		
		if (this.numero == 1) {
			retVal = 16;
		} else if (this.numero == 2) {
			retVal = 12;
		} else if (this.numero == 3) {
			retVal = 13;
		} else if (this.numero == 4) {
			retVal = 14;
		} else if (this.numero == 5) {
			retVal = 15;
		} else if (this.numero == 6) {
			retVal = 18;
		} else if (this.numero == 7) {
			retVal = 21;
		} else if (this.numero == 8 || this.numero == 9 || this.numero == 10) {
			retVal = 10;
		}
		
		return retVal;
	}

}
