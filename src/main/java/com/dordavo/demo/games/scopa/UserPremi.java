/*
 * Keeps award counters in static fields, in matching STORED_ and NEW_ sets. checkHandPremi
 * overwrites the hand-based NEW_ values with counts from the cards a player took. checkGamePremi
 * updates the game-based NEW_ values from a finished game's result. Neither method reads or writes
 * the STORED_ fields. Because the state is static, game-based counters add up across every call in
 * the process until other code resets them.
 */
package com.dordavo.demo.games.scopa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class UserPremi {

	public static int STORED_KING_OF_SCOPA 		= 0;
	public static int STORED_KING_OF_ACES 		= 0;
	public static int STORED_KING_OF_CARDS 		= 0;
	public static int STORED_KING_OF_DENARA 	= 0;
	public static int STORED_KING_OF_PREMIERA 	= 0;
	public static int STORED_NAPOLI 			= 0;
	public static int STORED_KING_OF_KINGS 		= 0;
	public static int STORED_BEST_WINNER_11 	= 0;
	public static int STORED_BEST_WINNER_21 	= 0;
	public static int STORED_BASIC_WINNER 		= 0;
	public static int STORED_ADVANCE_WINNER 	= 0;
	public static int STORED_PRO_WINNER 		= 0;
	public static int STORED_BEST_LOOSER 		= 0;
	public static int STORED_FIRST_WIN 			= 0;
	public static int STORED_GREAT_PLAYER 		= 0;	
	public static int STORED_MANIAC_PLAYER 		= 0;
	public static int STORED_PROFESSIONAL_PLAYER = 0;
	public static String STORED_BACKGROUND_KING;


	public static int NEW_KING_OF_SCOPA 		= 0;
	public static int NEW_KING_OF_ACES 		= 0;
	public static int NEW_KING_OF_CARDS 		= 0;
	public static int NEW_KING_OF_DENARA 	= 0;
	public static int NEW_KING_OF_PREMIERA 	= 0;
	public static int NEW_NAPOLI 			= 0;
	public static int NEW_KING_OF_KINGS 		= 0;
	public static int NEW_BEST_WINNER_11 	= 0;
	public static int NEW_BEST_WINNER_21 	= 0;
	public static int NEW_BASIC_WINNER 		= 0;
	public static int NEW_ADVANCE_WINNER 	= 0;
	public static int NEW_PRO_WINNER 		= 0;
	public static int NEW_BEST_LOOSER 		= 0;
	public static int NEW_FIRST_WIN 			= 0;
	public static int NEW_GREAT_PLAYER 		= 0;	
	public static int NEW_MANIAC_PLAYER 		= 0;
	public static int NEW_PROFESSIONAL_PLAYER = 0;
	public static String NEW_BACKGROUND_KING;
	
	/**
	 * Counts the taken cards by suit and number: DENARA cards, sevens, aces and tens. The hand
	 * values are overwritten on each call, not added to the previous ones.
	 */
	public static void checkHandPremi(Player player, ArrayList<Carta> cardTakenByPlayer1) {
		
		/* Every time/games */
		int scope 			= player.getScope();		
		int carte			= cardTakenByPlayer1.size();
		int denara			= 0;
		int premiera		= 0;
		int assi			= 0;
		int kings			= 0;
		ArrayList<Integer> denaraNapoli = new ArrayList<Integer>();
		Iterator<Carta> it = cardTakenByPlayer1.iterator();
		while (it.hasNext()){
			Carta carta;
			carta = it.next();
			if (carta.getSeme() == Carta.DENARA) {
				denara++;
				// The numbers of the DENARA cards are kept for napoliCounter's sequence check.
				denaraNapoli.add(carta.getNumero());
			}
			if (carta.getNumero() == 7)	premiera++;
			if (carta.getNumero() == 1)	assi++;
			if (carta.getNumero() == 10)	kings++;			
		}
		
		NEW_KING_OF_SCOPA 		= scope;
		NEW_KING_OF_ACES 		= assi;
		NEW_KING_OF_CARDS 		= carte;
		NEW_KING_OF_DENARA 		= denara;
		NEW_KING_OF_PREMIERA 	= premiera;
		NEW_NAPOLI 				= napoliCounter(denaraNapoli);
		NEW_KING_OF_KINGS 		= kings;
	}
		
	/**
	 * Returns the length of the run 1, 2, 3… at the start of the sorted DENARA numbers, or 0 if
	 * that run is shorter than 3. [3,1,2,5] sorts to [1,2,3,5] and gives 3; [2,3,4] gives 0
	 * because it does not start at 1; fewer than three numbers always gives 0. The sort reorders
	 * the caller's list.
	 */
	private static int napoliCounter(ArrayList<Integer> denara){
		int retVal	= 0;
			if (denara != null && denara.size() >= 3) {
				Collections.sort(denara);
				int check = 1;
				int counter = 0;
				for (Integer den : denara) {
					if (den == check) {
						counter++;
						check++;
					} else {
						break;
					}
				}
				if (counter >= 3) {
					retVal = counter;
				}
				return retVal;
				} else
					return retVal;
	}		
	
	/**
	 * Updates the game-based award counters for one finished game; call it once per game, since
	 * several counters go up on every call.
	 */
	public static void checkGamePremi(Player player, boolean won, int p1Points, int cpuPoints, int gamePoints, String background, int CPULevel) {					
	
		// Best winner 11 and 21
		if (won && cpuPoints == 0) {
			if (gamePoints == 11) NEW_BEST_WINNER_11 = 12;
			if (gamePoints == 21) NEW_BEST_WINNER_21 = 22;			
		}
	
		// Basic, Advanced and PRO score
		if (won) {
			if (CPULevel == GameInfo.MODE_BASIC) NEW_BASIC_WINNER++;
			else {
				if (CPULevel == GameInfo.MODE_EXPERT) NEW_ADVANCE_WINNER++;
				else {
					if (CPULevel == GameInfo.MODE_PRO) NEW_PRO_WINNER++;
				}	
			}
			
		}
		
		// Best looser premio
		if (!won && p1Points == 0)
			NEW_BEST_LOOSER = 1;
		
		// First win game
		if (won)
			NEW_FIRST_WIN = 1;
		
		// Great, Maniac and Professional
		NEW_GREAT_PLAYER++;
		NEW_MANIAC_PLAYER++;
		NEW_PROFESSIONAL_PLAYER++;
		
		// King of the table
		android.util.Log.v("USER_PREMI", "NEW_BACKGROUND_KING: "+NEW_BACKGROUND_KING);
		// NEW_BACKGROUND_KING holds a comma-separated list of backgrounds. When it is null or
		// empty, the current background becomes the first entry. Otherwise the background is
		// appended unless the string already contains it: "a" then "b" gives "a,b", and another
		// "a" leaves it unchanged.
		if (NEW_BACKGROUND_KING != null && !NEW_BACKGROUND_KING.equalsIgnoreCase("")) {
			android.util.Log.v("USER_PREMI", "NEW_BACKGROUND_KING != null");
			if (!NEW_BACKGROUND_KING.contains(background)) {
				android.util.Log.v("USER_PREMI", "!NEW_BACKGROUND_KING.contains(background)");
				NEW_BACKGROUND_KING = NEW_BACKGROUND_KING+","+background;
			}
		} else {
			android.util.Log.v("USER_PREMI", "ELSE NEW_BACKGROUND_KING");
			NEW_BACKGROUND_KING = background;
		}
		
	}

	
}
