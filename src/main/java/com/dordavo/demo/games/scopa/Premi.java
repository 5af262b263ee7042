/*
 * Defines award thresholds as int constants, each paired with a string identifier constant. It
 * also gives two static tests that report whether an update has just reached a threshold, one for
 * plain counters and one for comma-separated lists.
 */
package com.dordavo.demo.games.scopa;

public class Premi {

	// PREMI SINGOLI
	public final static int GREAT_PLAYER 			= 20;
	/**
	 * Each award has an int threshold and a CONST_ string with the same name, so code can pass the
	 * pair around together.
	 */
	public final static String CONST_GREAT_PLAYER 		= "GREAT_PLAYER";
	public final static int MANIAC_PLAYER 			= 200;
	public final static String CONST_MANIAC_PLAYER 		= "MANIAC_PLAYER";
	public final static int PROFESSIONAL_PLAYER 	= 50;
	public final static String CONST_PROFESSIONAL_PLAYER 	= "PROFESSIONAL_PLAYER";

	public final static int KING_OF_SCOPA 		= 5;
	public final static String CONST_KING_OF_SCOPA 	= "KING_OF_SCOPA";

	public final static int KING_OF_ACES 		= 4;
	public final static String CONST_KING_OF_ACES 	= "KING_OF_ACES";

	public final static int KING_OF_PREMIERA 	= 4;
	public final static String CONST_KING_OF_PREMIERA = "KING_OF_PREMIERA";

	public final static int KING_OF_DENARA 		= 10;
	public final static String CONST_KING_OF_DENARA 	= "KING_OF_DENARA";

	public final static int KING_OF_CARDS 		= 30;
	public final static String CONST_KING_OF_CARDS 	= "KING_OF_CARDS";

	public final static int BEST_WINNER_11 		= 11;
	public final static String CONST_BEST_WINNER_11 	= "BEST_WINNER_11";

	public final static int BEST_WINNER_21 		= 21;
	public final static String  CONST_BEST_WINNER_21 	= "BEST_WINNER_21";

	public final static int BEST_LOOSER 		= 1;
	public final static String  CONST_BEST_LOOSER 	= "BEST_LOOSER";

	public final static int FIRST_WIN 			= 1;
	public final static String  CONST_FIRST_WIN 		= "FIRST_WIN";

	public final static int PRO_WINNER 			= 5;
	public static String CONST_PRO_WINNER 		= "PRO_WINNER";

	public final static int NAPOLI 				= 3;
	public static String CONST_NAPOLI 			= "NAPOLI";

	public final static int KING_OF_KINGS 		= 4;
	public static String CONST_KING_OF_KINGS 	= "KING_OF_KINGS";

	public final static int BASIC_WINNER 		= 5;
	public static String CONST_BASIC_WINNER 	= "BASIC_WINNER";

	public final static int ADVANCE_WINNER 		= 5;
	public static String CONST_ADVANCE_WINNER 	= "ADVANCE_WINNER";

	// PREMI MULTIPLI (x background)
	public final static int BACKGROUND_KING 	= 5;
	/**
	 * The matching threshold is compared with the number of comma-separated entries in a stored
	 * string, through checkPremioBackgroundKing.
	 */
	public static String CONST_BACKGROUND_KING 	= "BACKGROUND_KING";

	// FUNZIONI STATICHE ***********************************************************************************************************

	public static boolean checkPremio(int old_value, int new_value, int premio){
		// True only on the update that crosses the threshold from below. With premio 20, old 19
		// and new 20 gives true, while old 20 and new 21 gives false, so an award fires once and
		// not on every later increase.
		boolean retVal = false;
		if(old_value < premio && new_value >= premio)
			retVal = true;
		return retVal;
	}
	
	/**
	 * Applies the same crossing rule to counts of comma-separated entries. With premio 5, old
	 * "a,b,c,d" has 4 entries and new "a,b,c,d,e" has 5, so the result is true. If either string
	 * is null the result is false, and any exception is swallowed and returns false.
	 */
	public static boolean checkPremioBackgroundKing(String old_value, String new_value, int premio){
		boolean retVal = false;
		if(old_value != null && new_value != null){
			try {
				String[] old_value_arr = old_value.split(",");
				if(old_value_arr.length < premio){
					String[] new_value_arr = new_value.split(",");
					if(new_value_arr.length >= premio){
						retVal = true;
					}
				}
			} catch (Exception e) {
				;
			}
			
		}
		return retVal;
	}
	
}
