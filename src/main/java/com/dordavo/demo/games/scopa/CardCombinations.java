/*
 * Keeps a duplicate-free list of card combinations and picks one for the CPU to play.
 * addCardCombination fills the list. getBestChoice and getBestChoiceBasic first keep only
 * combinations whose getTotalPoints equals the played card's number, while the two-argument
 * getBestChoice considers every combination. The full choosers walk the candidates in insertion
 * order, keeping the first as the current best. Each later candidate challenges it through an
 * ordered cascade of rules driven by counts from the cards already taken. makeP1Scopa separately
 * checks whether one of three hand cards equals the sum of the table.
 */
package com.dordavo.demo.games.scopa;

import android.util.Log;

import java.util.ArrayList;

public class CardCombinations {
	
	/**
	 * Null until the first addCardCombination call, so the getter can return null; getSize reports
	 * 0 in that case.
	 */
	ArrayList<CardCombination> hCardCombination ;

	public ArrayList<CardCombination> getCardCombination() {
		return hCardCombination;
	}

	public void setCardCombination(ArrayList<CardCombination> cardCombination) {
		this.hCardCombination = cardCombination;
	}
	
	/**
	 * Skips a combination that equals one already stored, as judged by CardCombination.equals, so
	 * the list keeps insertion order without duplicates; the first call creates the list.
	 */
	public void addCardCombination(CardCombination inCardCombination) {
		
        if (hCardCombination != null) {
        	boolean different = true;
        	for (CardCombination cc : hCardCombination) {
        		if (cc.equals(inCardCombination)) {
        			different = false;
        			break;
        		}
        	}
        	if (different) {
               hCardCombination.add(inCardCombination);
        	}
        } else {
        	hCardCombination = new ArrayList<CardCombination>();
            hCardCombination.add(inCardCombination);
        }
	}
	
	public int getSize() {
		
		int size = 0;
		
		if (hCardCombination != null) {
			size = hCardCombination.size();
		}
		
		return size;
	}

	/**
	 * For each of the four suits, takes the highest getValueForPrimiera found in that suit and
	 * adds the four results; a suit with no card adds 0. Example: sevens of three suits plus a six
	 * of the fourth give 21+21+21+18 = 81. The list must not be null.
	 */
	private int getPrimieraPoints(ArrayList<Carta> cardsTaken) {
		
		int pDenara = 0;
		int pBastoni = 0;
		int pSpade = 0;
		int pCoppe = 0;
		
		for(Carta carta : cardsTaken) {
			switch (carta.getSeme()) {
			case Carta.BASTONI:
				if (carta.getValueForPrimiera() > pBastoni) {
					pBastoni = carta.getValueForPrimiera();
				}
				break;
			case Carta.COPPE:
				if (carta.getValueForPrimiera() > pCoppe) {
					pCoppe = carta.getValueForPrimiera();
				}
				break;
			case Carta.SPADE:
				if (carta.getValueForPrimiera() > pSpade) {
					pSpade = carta.getValueForPrimiera();
				}
				break;
			case Carta.DENARA:
				if (carta.getValueForPrimiera() > pDenara) {
					pDenara = carta.getValueForPrimiera();
				}
				break;
			}

		}

		return pDenara+pBastoni+pSpade+pCoppe;
		
	}
	
	
	private int getDenara(ArrayList<Carta> cardsTaken) {
		
		int retVal = 0;
		
	    // Counts cards whose suit is DENARA, skipping null entries.
	    for(Carta carta : cardsTaken) {
	    	if (carta != null) {
	    	    if (carta.getSeme() == Carta.DENARA) {
	    	    	retVal++;
	    	    }
	    	}
	    }
		
		return retVal;
	} 
    
	/**
	 * Chooses among the combinations totalling inCardNumber. tableCards is compared with a
	 * combination's card count. cardsTaken supplies the denara count, the card count and the
	 * primiera total that steer the rules below. Returns null when no combination matches.
	 */
	public CardCombination getBestChoice(int inCardNumber, ArrayList<Carta> cardsTaken, int tableCards) {
	    
		CardCombination bestChoice = null;
		int carte = 0, denara = 0, sei = 0, sette = 0;
		
		if (cardsTaken != null) {
			carte = cardsTaken.size();
		    for(Carta carta : cardsTaken) {
		    	if (carta.getSeme() == Carta.DENARA) {
		    		denara++;
		        }
		    	if (carta.getNumero() == 6) {
		    		sei++;
		    	} else if (carta.getNumero() == 7) {
		    		sette++;
		    	}
		    }
		}
		
		// Primiera of the cards already taken; rule 3 below runs only while this is under 78.
		int primieraPoints =  getPrimieraPoints(cardsTaken);
		
        ArrayList<CardCombination> possibleBestChoices = new ArrayList<CardCombination>();
        
        if (hCardCombination != null) {
        	for (CardCombination cc : hCardCombination) {
        		
        		if (cc.getTotalPoints() == inCardNumber) {
        	        possibleBestChoices.add(cc);
        		}
        	}
        }
        
		if (possibleBestChoices.size() > 0) {
		    for(CardCombination cardCombination : possibleBestChoices) {
			    
		    	// The first candidate becomes the current best, and each later one is tested
		    	// against it by rules in priority order. Setting took ends the cascade for this
		    	// challenger, either by switching or by deliberately keeping the current best.
		    	if (bestChoice == null) {
		    		bestChoice = cardCombination;
		    	} else {
		    		boolean took = false;
		    		
		    		// Rule 1: a challenger whose card count equals tableCards beats a best that
		    		// takes fewer cards.
		    		if (cardCombination.getCarte().size() == tableCards && bestChoice.getCarte().size() < tableCards) {
		    			bestChoice = cardCombination;
		    			took = true;
		    		}
		    		
		    		if (took == false) {
			    		// Rule 2: a challenger flagged by isSettebello beats a best that is not
			    		// flagged.
			    		if (cardCombination.isSettebello() && !bestChoice.isSettebello()) {
			    			bestChoice = cardCombination;
			    			took = true;
			    		}
		    		}
		    		
		    		if (took == false) {
		    			// Rule 3: each option's cards are merged with the taken cards and
		    			// rescored. The challenger wins only if its merged score is higher and
		    			// reaches 78. Example: taken primiera 70, merged scores 80 against 75, so
		    			// the challenger is chosen.
		    			if (primieraPoints < 78) {
			    			ArrayList<Carta> cardsToBeTaken = new ArrayList<Carta>(cardCombination.getCarte());
			    			cardsToBeTaken.addAll (cardsTaken);
			    			ArrayList<Carta> bestChoiceToBeTaken = new ArrayList<Carta>(bestChoice.getCarte());
			    			bestChoiceToBeTaken.addAll (cardsTaken);
			    	    	int cardsToBeTakenPrimieraPoints = getPrimieraPoints(cardsToBeTaken);
			    	    	int bestChoiceToBeTakenPrimieraPoints = getPrimieraPoints(bestChoiceToBeTaken);
			        		if (cardsToBeTakenPrimieraPoints > bestChoiceToBeTakenPrimieraPoints && cardsToBeTakenPrimieraPoints  >= 78) {
			        			bestChoice = cardCombination;
			        			took = true;
			        		}
		    			}
		    		};
		    		
		    		if (took == false) {
		    			// Rule 4: a challenger that lifts the taken denara above 5 wins.
		    			// Otherwise, if the current best already does so, it is kept and the later
		    			// rules are skipped. Example: 4 taken and the challenger holds 2, giving 6
		    			// > 5, so it wins. When both pass 5, the later challenger replaces the
		    			// best.
		    			if (denara <= 5) {
		        			if (cardCombination.getDenara() + denara > 5) {
		        				bestChoice = cardCombination;
		        				took = true;
		        			} else if (bestChoice.getDenara()+denara > 5) {
			        			took = true;
		        			}
		        		}
		    		};
		    		
		    		if (took == false) {
		    			// Rule 5 has the same shape, using card counts and a limit of 20: a
		    			// challenger pushing the total past 20 replaces a best that does not, and
		    			// a best already past 20 is locked in. Example: 17 taken, the best adds 3
		    			// (20) and the challenger adds 4 (21), so the challenger wins.
		    			if (carte <= 20) {
		        			if (bestChoice.getNumberofCards() + carte <= 20) {
		            			if (cardCombination.getNumberofCards() + carte > 20) {
		        					bestChoice = cardCombination;
		        					took = true;
		        				}
		        			} else {
		        				took = true;
		        			}
		        		}
		    		};

		    		// Rule 6 runs only when nothing above decided. Its branches are checked in
		    		// order, the first whose thresholds fit carte and denara applies, and when
		    		// none fits the current best stays. Example: 4 denara and 10 cards use the
		    		// first branch. There a challenger with more denara wins, and the else-if lets
		    		// one with fewer denara still win on card count.
		    		if (took == false) {
		        		// tie-breaks by denara and card count, depending on what has been taken so far
		        		if (denara <= 5 && (denara >= 3 && carte < 15)) {
		        			if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			}
		        		} else if (denara <= 3 && (carte > 15 && carte <= 20)) {
		        			if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			}

		        		} else if (denara <= 4 && (denara >= 3 && carte >= 18)) {
		        			if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			}

		        		} else if (denara == 5 && (carte >= 18)) {
		        			if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			}

		        		} else if (denara == 5 && (carte == 20)) {
		        			if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			}

		        		} 
		    		};
		    	}
		    }
		}
		
		return bestChoice;
	}
	
	/**
	 * Uses the same getTotalPoints filter as the three-argument getBestChoice and returns null
	 * when no stored combination matches inCardNumber.
	 */
	public CardCombination getBestChoiceBasic(int inCardNumber, ArrayList<Carta> cardsTaken, int tableCards) {
	    
		CardCombination bestChoice = null;
		int denara = 0, sei = 0, sette = 0;
		
		if (cardsTaken != null) {
		    for(Carta carta : cardsTaken) {
		    	if (carta.getSeme() == Carta.DENARA) {
		    		denara++;
		        }
		    	if (carta.getNumero() == 6) {
		    		sei++;
		    	} else if (carta.getNumero() == 7) {
		    		sette++;
		    	}
		    }
		}
		
		getPrimieraPoints(cardsTaken);
		
        ArrayList<CardCombination> possibleBestChoices = new ArrayList<CardCombination>();
        
        if (hCardCombination != null) {
        	for (CardCombination cc : hCardCombination) {
        		
        		if (cc.getTotalPoints() == inCardNumber) {
        	        possibleBestChoices.add(cc);
        		}
        	}
        }
        
        // the basic strategy simply takes the first matching combination
		if (possibleBestChoices.size() > 0) {
			bestChoice = possibleBestChoices.get(0);
		}
		
		return bestChoice;
	}	

	/**
	 * Runs the same six-rule cascade as the three-argument getBestChoice, but over every stored
	 * combination with no getTotalPoints filter. It returns null only when the list is null or
	 * empty.
	 */
	public CardCombination getBestChoice(ArrayList<Carta> cardsTaken, int tableCards) {
	    
		CardCombination bestChoice = null;
		int carte = 0, denara = 0;
		
		if (cardsTaken != null) {
			carte = cardsTaken.size();
		    for(Carta carta : cardsTaken) {
		    	if (carta.getSeme() == Carta.DENARA) {
		    		denara++;
		        }
		    }
		}
		
		int primieraPoints =  getPrimieraPoints(cardsTaken);
		
		if (hCardCombination != null && hCardCombination.size() > 0) {
		    for(CardCombination cardCombination : hCardCombination) {
			    
		    	// Reset for each combination, so one challenger's outcome never carries over to
		    	// the next.
		    	boolean took = false;
		    	
		    	if (bestChoice == null) {
		    		bestChoice = cardCombination;
		    	} else {
		    		if (cardCombination.getCarte().size() == tableCards && bestChoice.getCarte().size() < tableCards) {
		    			bestChoice = cardCombination;
		    			took = true;
		    		}
		    		
		    		if (took == false) {
			    		if (cardCombination.isSettebello() && !bestChoice.isSettebello()) {
			    			bestChoice = cardCombination;
			    			took = true;
			    		}
		    		}
		    		
		    		if (took == false) {
		    			if (primieraPoints < 78) {
			    			ArrayList<Carta> cardsToBeTaken = new ArrayList<Carta>(cardCombination.getCarte());
			    			cardsToBeTaken.addAll (cardsTaken);
			    			ArrayList<Carta> bestChoiceToBeTaken = new ArrayList<Carta>(bestChoice.getCarte());
			    			bestChoiceToBeTaken.addAll (cardsTaken);
			    	    	int cardsToBeTakenPrimieraPoints = getPrimieraPoints(cardsToBeTaken);
			    	    	int bestChoiceToBeTakenPrimieraPoints = getPrimieraPoints(bestChoiceToBeTaken);
			        		if (cardsToBeTakenPrimieraPoints > bestChoiceToBeTakenPrimieraPoints && cardsToBeTakenPrimieraPoints  >= 78) {
			        			bestChoice = cardCombination;
			        			took = true;
			        		}
		    			}
		    		};
		    		
		    		if (took == false) {
		    			if (denara <= 5) {
		        			if (cardCombination.getDenara() + denara > 5) {
		        				bestChoice = cardCombination;
		        				took = true;
		        			} else if (bestChoice.getDenara()+denara > 5) {
			        			took = true;
		        			}
		        		}
		    		};
		    		
		    		if (took == false) {
		    			if (carte <= 20) {
		        			if (bestChoice.getNumberofCards() + carte <= 20) {
		            			if (cardCombination.getNumberofCards() + carte > 20) {
		        					bestChoice = cardCombination;
		        					took = true;
		        				}
		        			} else {
		        				took = true;
		        			}
		        		}
		    		};
		    		
		        	if (took == false) {
		        		// tie-breaks by denara and card count, depending on what has been taken so far
		        		if (denara <= 5 && (denara >= 3 && carte < 15)) {
		        			if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			}
		        		} else if (denara <= 3 && (carte > 15 && carte <= 20)) {
		        			if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			}

		        		} else if (denara <= 4 && (denara >= 3 && carte >= 18)) {
		        			if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			}

		        		} else if (denara == 5 && (carte >= 18)) {
		        			if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			}

		        		} else if (denara == 5 && (carte == 20)) {
		        			if (cardCombination.getNumberofCards() > bestChoice.getNumberofCards()) {
		        				bestChoice = cardCombination;
		        			} else if (cardCombination.getDenara() > bestChoice.getDenara()) {
		        				bestChoice = cardCombination;
		        			}

		        		} 
		        	}
		    	}
		    }
		}
		
		return bestChoice;
	}
	
	
	/**
	 * Counts cards numbered 7, skipping null entries.
	 */
	private int numberOfSeven (ArrayList<Carta> cards) {
		
		int retVal = 0;
		
		for (Carta card: cards) {
			if (card != null && card.getNumero() == 7) {
				retVal++;
			}
		}
		
		return retVal;
	}
	
	
	/**
	 * Adds getNumero of every non-null table card. Returns true when that total is positive and
	 * equals the number of any non-null hand card. Example: table cards 3 and 4 sum to 7, so a 7
	 * as carta2 gives true. A match returns early, so the END log line is written only for false.
	 */
	public boolean makeP1Scopa (ArrayList<Carta> tableCards, Carta carta1, Carta carta2, Carta carta3) {
		
		Log.v("CardCombination", "##################### START ####################");
		
		boolean retVal = false;
		
		int tableCardsValue = 0;
		for(Carta carta : tableCards) {
			if (carta != null) {
				tableCardsValue+=carta.getNumero();
			}
		}
		
		if (tableCardsValue > 0) {
			if (carta1 != null && tableCardsValue == carta1.getNumero()) {
				return true;
			} else if (carta2 != null && tableCardsValue == carta2.getNumero()) {
				return true;
			} else if (carta3 != null && tableCardsValue == carta3.getNumero()) {
				return true;
			}
		}

		
		Log.v("CardCombination", "##################### END ["+retVal+"]  ####################");
		
		return retVal;
	}


}
