/*
 * Finds subsets of table cards whose numbers add up to a target and stores each match as a scored
 * CardCombination in one result set held by the instance. generateCombinations scores the current
 * list's prefix, then recurses on every copy of the list with one card removed, so every subset of
 * cards not above the target is visited, many of them more than once.
 * generateCombinationsForPlayer1 walks the same way but stops after the first stored match.
 * Results and the counter are never reset, so each search needs a new instance.
 */
package com.dordavo.demo.games.scopa;

import java.util.ArrayList;

public class CombinationsGenerator {

	private CardCombinations	cardCombinations	= new CardCombinations();
	/**
	 * Counts only the calls that did work, so it shows how many sub-lists the recursion visited.
	 */
	private int					counter				= 0;

	public int getCounter() {
		return counter;
	}

	/**
	 * Because different removal orders reach the same subset, one match can be passed to
	 * addCardCombination repeatedly: for cards 3, 4, 2 and target 7, the prefix {3, 4} is passed
	 * at the top call and again in the child that drops the 2.
	 */
	public void generateCombinations( ArrayList<Carta> tablecards, int inCardNumber, boolean skip ) {

		counter++;
		int tot = 0;
		CardCombination cardCombination = new CardCombination();
		if ( !skip ) {
			for ( Carta carta : tablecards ) {
				// The total also counts cards that were not added, so once it passes the target
				// every later card is ignored and only a prefix can match; the recursion on
				// shorter lists covers the other subsets.
				tot += carta.getNumero();
				if ( tot <= inCardNumber ) {

					cardCombination.addCarta( carta );
					if ( carta.getSeme() == Carta.DENARA ) {
						cardCombination.addDenara();
						if ( carta.getNumero() == 7 ) {
							cardCombination.setSettebello( true );
						}
					}
					cardCombination.addTotalPoints( carta.getNumero() );
					cardCombination.addPrimieraPoint( carta.getValueForPrimiera() );
					cardCombination.setMaxPrimieraPoint( carta.getValueForPrimiera() );
					cardCombination.addCombinationID( "" + carta.getNumero() + carta.getSeme() );
					if ( tot == inCardNumber ) {
						break;
					}
				}
			}
			// This is the size of the scored list, not the number of cards added to the
			// combination.
			cardCombination.setNumberofCards( tablecards.size() );
			if ( cardCombination.getTotalPoints() == inCardNumber ) {
				cardCombinations.addCardCombination( cardCombination );
			}
		}
		// An empty list ends the recursion because this loop runs zero times.
		if ( tablecards.size() != 1 ) {
			for ( int i = 0; i < tablecards.size(); i++ ) {
				boolean _skip = false;
				int appTot = 0;
				ArrayList<Carta> newList = new ArrayList<Carta>();
				int k = 0;
				for ( ; k < i; k++ ) {
					appTot += tablecards.get( k ).getNumero();
					if ( tablecards.get( k ).getNumero() <= inCardNumber )
						newList.add( tablecards.get( k ) );
				}
				for ( k = i + 1; k < tablecards.size(); k++ ) {
					appTot += tablecards.get( k ).getNumero();
					if ( tablecards.get( k ).getNumero() <= inCardNumber )
						newList.add( tablecards.get( k ) );
				}
				// A child whose cards sum above the target has its own prefix left unscored, but
				// its sub-lists are still searched.
				if ( appTot > inCardNumber ) {
					_skip = true;
				}
				generateCombinations( newList, inCardNumber, _skip );
			}
		}

	}

	public CardCombinations getCardCombinations() {
		return cardCombinations;
	}

	public void generateCombinationsForPlayer1( ArrayList<Carta> tablecards, int inCardNumber, boolean skip ) {
		// Once any combination is stored, every later call returns at once, so the match kept is
		// the first one found depth-first.
		if ( this.cardCombinations.getSize() <= 0 ) {
			counter++;
			int tot = 0;
			CardCombination cardCombination = new CardCombination();
			if ( !skip ) {
				for ( Carta carta : tablecards ) {
					tot += carta.getNumero();
					if ( tot <= inCardNumber ) {

						cardCombination.addCarta( carta );
						if ( carta.getSeme() == Carta.DENARA ) {
							cardCombination.addDenara();
							if ( carta.getNumero() == 7 ) {
								cardCombination.setSettebello( true );
							}
						}
						cardCombination.addTotalPoints( carta.getNumero() );
						cardCombination.addPrimieraPoint( carta.getValueForPrimiera() );
						cardCombination.setMaxPrimieraPoint( carta.getValueForPrimiera() );
						cardCombination.addCombinationID( "" + carta.getNumero() + carta.getSeme() );
						if ( tot == inCardNumber ) {
							break;
						}
					}
				}
				cardCombination.setNumberofCards( tablecards.size() );
				if ( cardCombination.getTotalPoints() == inCardNumber ) {
					cardCombinations.addCardCombination( cardCombination );
				}
			}
			if ( tablecards.size() != 1 ) {
				for ( int i = 0; i < tablecards.size(); i++ ) {
					int appTot = 0;
					ArrayList<Carta> newList = new ArrayList<Carta>();
					int k = 0;
					for ( ; k < i; k++ ) {
						appTot += tablecards.get( k ).getNumero();
						if ( tablecards.get( k ).getNumero() <= inCardNumber )
							newList.add( tablecards.get( k ) );
					}

					for ( k = i + 1; k < tablecards.size(); k++ ) {
						appTot += tablecards.get( k ).getNumero();
						if ( tablecards.get( k ).getNumero() <= inCardNumber )
							newList.add( tablecards.get( k ) );
					}
					boolean _skip = false;
					generateCombinationsForPlayer1( newList, inCardNumber, _skip );
				}
			}
		}
	}
}
