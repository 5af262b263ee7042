/*
 * Picks the computer player's move in Scopa and lists what a human card can capture, with an
 * optional ace-takes-all mode. checkCPUPlayerCanSelect_Basic tries, in order, taking the whole
 * table with an ace, an equal-number single capture, then sums of smaller table cards for each
 * hand card, each time asking CardCombinations for the best pick. When nothing is chosen it
 * discards the hand card with the lowest primiera value. checkUserCanTake applies the same
 * precedence to one given card and returns every group it could capture, searching sums with a new
 * CombinationsGenerator.
 */
package com.dordavo.demo.games.scopa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GameUtility {

	private static final String	TAG	= "GameUtility";

	/**
	 * Returns a CPUCapture holding the hand card to play and the table cards it captures; both
	 * maps key cards by id, and the played card is found again by that key.
	 */
	public static CPUCapture checkCPUPlayerCanSelect_Basic( HashMap<Integer, UserCard> tableCurrentCards, int GAME_TYPE, HashMap<Integer, UserCard> andHandCards, ArrayList<Carta> cardTakenByPlayerCPU ) {
		CPUCapture cpuCapture = new CPUCapture();
		boolean single_taken = false;
		boolean assoPigliaTutto = false;
		CardCombinations combinations = new CardCombinations();
		HashMap<Integer, ArrayList<Carta>> tablecardForCombinations = new HashMap<Integer, ArrayList<Carta>>();

		Set<Integer> tcSet;
		Iterator<Integer> tcIt;
		int assoCounter = 0;// ASSO COUNTER, to abort taking all in case of an
		// ace in tableCard
		int totalTableCards = 0;
		if ( tableCurrentCards != null && tableCurrentCards.size() > 0 ) {
			tcSet = tableCurrentCards.keySet();
			tcIt = tcSet.iterator();

			while ( tcIt.hasNext() ) {
				totalTableCards++;
				UserCard uCard = tableCurrentCards.get( tcIt.next() );
				if ( uCard != null ) {
					if ( uCard.getCard().getNumero() == 1 ) {
						assoCounter++;
					}
				}
			}

			// The whole table is taken only when the CPU holds an ace and no ace lies on the
			// table; with an ace on the table, play falls back to the single and sum rules.
			if ( GAME_TYPE == GameInfo.ASSO_PIGLIA_TUTTO && assoCounter == 0 && totalTableCards > 0 ) {// CPU Asso Piglia Tutto
				Log.v( TAG, "ASSO MODE ON" );
				boolean takeAll = false;
				CardCombination assoCC = new CardCombination();
				Set<Integer> andCSet = andHandCards.keySet();
				Iterator<Integer> andIt = andCSet.iterator();
				while ( andIt.hasNext() ) {
					int _id = andIt.next();
					UserCard uCard = andHandCards.get( _id );
					Log.v( TAG, "ASSO MODE ON: " + uCard.getCard().getCarta() );
					if ( uCard != null ) {
						// With several aces in hand, the last one in map iteration order becomes
						// the card played.
						if ( uCard.getCard().getNumero() == 1 ) {
							takeAll = true;
							assoCC.setHandCardNumber( _id );
						}
					}
				}
				Log.v( TAG, "ASSO MODE ON takeAll: " + takeAll );
				if ( takeAll ) {
					int numofcards = 0;
					tcSet = tableCurrentCards.keySet();
					tcIt = tcSet.iterator();

					while ( tcIt.hasNext() ) {
						Carta _appCard_asso = tableCurrentCards.get( tcIt.next() ).getCard();
						assoCC.addCarta( _appCard_asso );
						if ( _appCard_asso.getSeme() == Carta.DENARA ) {
							assoCC.addDenara();
							if ( _appCard_asso.getNumero() == 7 ) {
								assoCC.setSettebello( true );
							}
						}
						assoCC.addTotalPoints( _appCard_asso.getNumero() );
						assoCC.addPrimieraPoint( _appCard_asso.getValueForPrimiera() );
						assoCC.setMaxPrimieraPoint( _appCard_asso.getValueForPrimiera() );
						assoCC.addCombinationID( "" + _appCard_asso.getNumero() + _appCard_asso.getSeme() );
						numofcards++;
					}
					assoCC.setNumberofCards( numofcards );
					combinations.addCardCombination( assoCC );
					assoCC.setNumberofCards( numofcards );
					combinations.addCardCombination( assoCC );
					// Setting this flag skips the single and sum searches, so the take-all
					// combination is the only candidate given to getBestChoice.
					assoPigliaTutto = true;
				}
			}
			Log.v( TAG, "ASSO MODE ON assoPigliaTutto: " + assoPigliaTutto );
			if ( !assoPigliaTutto ) {
				tcSet = tableCurrentCards.keySet();
				tcIt = tcSet.iterator();

				while ( tcIt.hasNext() ) {
					Log.v( TAG, "!assoPigliaTutto iterating on table cards" );
					Carta _appCard = tableCurrentCards.get( tcIt.next() ).getCard();
					Log.v( TAG, "table card: " + _appCard.getCarta() );
					Set<Integer> andCSet = andHandCards.keySet();
					Iterator<Integer> andIt = andCSet.iterator();
					while ( andIt.hasNext() ) {
						int _andCId = andIt.next();
						UserCard andCard = andHandCards.get( _andCId );

						if ( andCard != null && andCard.getCard() != null ) {
							// A higher hand card may still capture this table card as part of a
							// sum, so the card is queued under that hand card's id for the sum
							// search; lower hand cards never queue it.
							if ( andCard.getCard().getNumero() > _appCard.getNumero() ) {
								if ( tablecardForCombinations.get( _andCId ) != null ) {
									tablecardForCombinations.get( _andCId ).add( _appCard );
								} else {
									ArrayList<Carta> _tableCards = new ArrayList<Carta>();
									_tableCards.add( _appCard );
									tablecardForCombinations.put( _andCId, _tableCards );
								}
							} else if ( andCard.getCard().getNumero() == _appCard.getNumero() ) {
								CardCombination cc = new CardCombination();
								cc.addCarta( _appCard );
								if ( _appCard.getSeme() == Carta.DENARA ) {
									cc.addDenara();
									if ( _appCard.getNumero() == 7 ) {
										cc.setSettebello( true );
									}
								}
								cc.addTotalPoints( _appCard.getNumero() );
								cc.addPrimieraPoint( _appCard.getValueForPrimiera() );
								cc.setMaxPrimieraPoint( _appCard.getValueForPrimiera() );
								cc.addCombinationID( "" + _appCard.getNumero() + _appCard.getSeme() );
								cc.setNumberofCards( 2 );
								cc.setHandCardNumber( _andCId );
								single_taken = true;
								combinations.addCardCombination( cc );
								// Hand cards later in iteration order then neither get this single
								// capture nor have the table card queued for their sums.
								break;// immediatly break to pursuit the
								// outer loop
							}
						}
					}
				}
			}
		}
		// if no assoPigliaTutto or singles are not possible..
		boolean goon = true;
		// Evaluate which card in hand should be played
		int pListCard = 0;
		ArrayList<Carta> _list2btaken = null;
		// Singles and take-all win over sums: when getBestChoice accepts one of them, the sum
		// search below never runs.
		if ( assoPigliaTutto || single_taken ) {
			Log.v( TAG, "SINGLE TAKEN" );
			CardCombination comb2bTaken = combinations.getBestChoice( cardTakenByPlayerCPU, totalTableCards );
			if ( comb2bTaken != null ) {
				pListCard = comb2bTaken.getHandCardNumber();
				_list2btaken = comb2bTaken.getCarte();
				goon = false;
			}
		}
		if ( goon ) {
			boolean tryMultiple = true;
			CardCombination comb2bTaken = combinations.getBestChoice( cardTakenByPlayerCPU, totalTableCards );
			if ( comb2bTaken != null ) {
				pListCard = comb2bTaken.getHandCardNumber();
				_list2btaken = comb2bTaken.getCarte();
				tryMultiple = false;
			}
			// Sums are tried one hand card at a time in map iteration order, and the search stops
			// at the first point where getBestChoice returns a result.
			if ( tryMultiple ) {
				boolean keepOn = true;
				Set<Integer> tcForCombSet = tablecardForCombinations.keySet();
				Iterator<Integer> tcForCombIt = tcForCombSet.iterator();
				while ( tcForCombIt.hasNext() ) {
					int _alCardsId = tcForCombIt.next();
					ArrayList<Carta> _alCards = tablecardForCombinations.get( _alCardsId );

					if ( _alCards != null && _alCards.size() > 0 ) {
						CombinationsGenerator combinationGenerator = new CombinationsGenerator();
						// The target is the hand card's number, e.g. a hand 7 with queued 3, 4, 2
						// finds {3, 4}.
						combinationGenerator.generateCombinations( _alCards, andHandCards.get( _alCardsId ).getCard().getNumero(), false );
						CardCombinations cardCombinations = combinationGenerator.getCardCombinations();
						if ( cardCombinations != null ) {
							CardCombination bestChoice = cardCombinations.getBestChoiceBasic( andHandCards.get( _alCardsId ).getCard().getNumero(), cardTakenByPlayerCPU, totalTableCards );
							if ( bestChoice != null ) {
								bestChoice.setHandCardNumber( _alCardsId );

								// The played card is added with its suit, settebello and primiera
								// data so the combination is scored as the full capture; it is
								// dropped again when captured table cards are copied below.
								bestChoice.addCarta( andHandCards.get( _alCardsId ).getCard() );
								if ( andHandCards.get( _alCardsId ).getCard().getSeme() == Carta.DENARA ) {
									bestChoice.addDenara();
									if ( andHandCards.get( _alCardsId ).getCard().getNumero() == 7 ) {
										bestChoice.setSettebello( true );
									}
								}

								bestChoice.addTotalPoints( andHandCards.get( _alCardsId ).getCard().getNumero() );

								bestChoice.addPrimieraPoint( andHandCards.get( _alCardsId ).getCard().getValueForPrimiera() );
								bestChoice.setMaxPrimieraPoint( andHandCards.get( _alCardsId ).getCard().getValueForPrimiera() );
								bestChoice.addCombinationID( "" + andHandCards.get( _alCardsId ).getCard().getNumero() + andHandCards.get( _alCardsId ).getCard().getSeme() );
								combinations.addCardCombination( bestChoice );
							}
						}
						// The pick is made over every candidate gathered so far, including those
						// from earlier hand cards.
						CardCombination _comb2bTaken = combinations.getBestChoice( cardTakenByPlayerCPU, totalTableCards );
						if ( _comb2bTaken != null ) {
							pListCard = _comb2bTaken.getHandCardNumber();
							_list2btaken = _comb2bTaken.getCarte();
							keepOn = false;
						}
					}
					if ( !keepOn )
						break;
				}
			}
		}
		if ( _list2btaken != null ) {// IF SOMEONE TAKES SOMETHING
			tcSet = tableCurrentCards.keySet();
			tcIt = tcSet.iterator();

			while ( tcIt.hasNext() ) {
				Carta _appCard = tableCurrentCards.get( tcIt.next() ).getCard();
				for ( Carta carta : _list2btaken ) {
					// Only cards matching a table card by number and suit are copied, which leaves
					// out the hand card appended during the sum search.
					if ( carta != null && carta.getNumero() == _appCard.getNumero() && carta.getSeme() == _appCard.getSeme() ) {
						cpuCapture.addTableCard( carta );
					}
				}
			}
			Set<Integer> andCSet = andHandCards.keySet();
			Iterator<Integer> andIt = andCSet.iterator();
			// Evaluate which card in hand should be played
			Log.v( TAG, "pListCard: " + pListCard );
			while ( andIt.hasNext() ) {
				int _id = andIt.next();
				// The chosen combination carries its hand card's map key, which selects the card
				// to play.
				if ( pListCard == _id ) {
					cpuCapture.setCpuCard( andHandCards.get( _id ).getCard() );
					break;
				}
			}
		} else {// IF CPU DOESN'T TAKE ANYTHING, THROW IT AWAY
			// Keeps the hand card with the lowest primiera value; ties keep the first one in
			// iteration order because the comparison is strict, and an empty hand leaves the CPU
			// card null.
			Carta _2bput = null;

			Set<Integer> andCSet = andHandCards.keySet();
			Iterator<Integer> andIt = andCSet.iterator();
			while ( andIt.hasNext() ) {
				UserCard uCard = andHandCards.get( andIt.next() );

				if ( _2bput == null ) {
					_2bput = uCard.getCard();
				} else {
					Carta _appC = uCard.getCard();
					if ( _appC.getValueForPrimiera() < _2bput.getValueForPrimiera() ) {
						_2bput = _appC;
					}
				}
			}

			cpuCapture.setCpuCard( _2bput );
		}
		return cpuCapture;
	}

	/**
	 * CHECK CARDS THAT IN ANY CASE CAN BE TAKEN BY THE PLAYER
	 * 
	 * @param tableCurrentCards
	 * @param GAME_TYPE
	 * @param userCard
	 * @return the groups of table cards the given card can take
	 */
	public static ArrayList<ArrayList<Carta>> checkUserCanTake( HashMap<Integer, UserCard> tableCurrentCards, int GAME_TYPE, UserCard userCard ) {
		// A null or empty table gives an empty list. Result kinds are never mixed: take-all gives
		// one group of all table cards; otherwise any equal-number singles are returned, each in
		// its own list, and sums are returned only when there are none.
		ArrayList<ArrayList<Carta>> retVal = new ArrayList<ArrayList<Carta>>();
		if ( tableCurrentCards != null && tableCurrentCards.size() > 0 ) {
			// Take-all needs the played card to be an ace and no ace on the table; otherwise an
			// ace is handled as a plain card numbered 1.
			if ( GAME_TYPE == GameInfo.ASSO_PIGLIA_TUTTO && userCard != null && userCard.getCard() != null && userCard.getCard().getNumero() == 1 ) {
				int assoCounter = 0;
				int totalTableCards = 0;
				Set<Integer> tcSet4a = tableCurrentCards.keySet();
				Iterator<Integer> tcIt4a = tcSet4a.iterator();
				ArrayList<Carta> allCards = new ArrayList<Carta>();
				while ( tcIt4a.hasNext() ) {
					totalTableCards++;
					int _id = tcIt4a.next();
					UserCard uCard = tableCurrentCards.get( _id );
					if ( uCard != null ) {
						allCards.add( uCard.getCard() );
						if ( uCard.getCard().getNumero() == 1 ) {
							assoCounter++;
						}
					}
				}
				if ( assoCounter == 0 && totalTableCards > 0 ) {
					retVal.add( allCards );
					return retVal;
				}
			}

			ArrayList<Carta> tablecardForCombinations = new ArrayList<Carta>();
			Set<Integer> tcSet = tableCurrentCards.keySet();
			Iterator<Integer> tcIt = tcSet.iterator();

			while ( tcIt.hasNext() ) {
				int _id = tcIt.next();
				UserCard uCard = tableCurrentCards.get( _id );
				if ( uCard != null ) {
					// Equal-number table cards are single captures, lower ones are kept as sum
					// candidates, and higher ones can never be captured by this card.
					if ( uCard.getCard().getNumero() == userCard.getCard().getNumero() ) {
						ArrayList<Carta> singletaken = new ArrayList<Carta>();
						singletaken.add( uCard.getCard() );
						Log.always( TAG, "checkUserCanTake -- singletaken adding: " + uCard.getCard().getCarta() );
						retVal.add( singletaken );
					} else if ( uCard.getCard().getNumero() < userCard.getCard().getNumero() ) {
						Log.always( TAG, "checkUserCanTake -- tablecardForCombinations.add: " + uCard.getCard().getCarta() );

						tablecardForCombinations.add( uCard.getCard() );
					}
				}

			}
			Log.always( TAG, "checkUserCanTake -- retVal.size(): " + retVal.size() );
			// Any single capture hides all sums, e.g. a played 7 against table 3, 4, 7 returns
			// only the 7, not the 3 and 4.
			if ( retVal.size() > 0 ) {
				Log.always( TAG, "checkUserCanTake -- retVal.size(): " + retVal.size() +" returning..." );
				return retVal;
			}
			CombinationsGenerator combinationGenerator = new CombinationsGenerator();
			// Only table cards lower than the played card are searched, for sums equal to its
			// number; each stored combination becomes one group.
			combinationGenerator.generateCombinations( tablecardForCombinations, userCard.getCard().getNumero(), false );
			CardCombinations cardCombinations = combinationGenerator.getCardCombinations();
			if ( cardCombinations != null ) {
				Log.always( TAG, "checkUserCanTake -- cardCombinations.getSize(): " + cardCombinations.getSize() );

				if ( cardCombinations.getSize() > 0 ) {
					ArrayList<CardCombination> combinations = cardCombinations.getCardCombination();
					for ( CardCombination cardCombination : combinations ) {
						ArrayList<Carta> carte = cardCombination.getCarte();
						retVal.add( carte );
						Log.always( TAG, "checkUserCanTake -- combination START ******" );
						for ( Carta carta : carte ) {
							Log.always( TAG, "checkUserCanTake -- combination: " + carta.getCarta() );
						}
						Log.always( TAG, "checkUserCanTake -- combination START ******" );
					}
				}
			}
		}
		return retVal;
	}
}
