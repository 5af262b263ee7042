/*
 * Shared integer codes and settings for the game: difficulty levels, hand phases, animation
 * timings, taker, turn and dealer sides, the preferences file name, ACCUSO options, card ordering
 * and game modes.
 */
package com.dordavo.demo.games.scopa;

public class GameInfo {

	public static final int		AND_LEVEL_BASIC			= 0;
	public static final int		AND_LEVEL_ADVANCED		= 1;
	public static final int		AND_LEVEL_PRO			= 2;

	public static final int		INITIALIZE_GAME			= 0;
	public static final int		FIRST_HAND				= 1;
	public static final int		SECOND_HAND				= 2;

	public static final int		ANIM_DURATION			= 300;
	public static final int		ANIM_DELAY				= 100;
	public static final int		ANIM_DELAY_SMAZZATA		= 150;

	public static final int		TAKE_AND				= 0;
	public static final int		TAKE_PLAYER				= 1;

	/**
	 * The turn, taker and dealer codes all use 0 for the AND side and 1 for the player, so one
	 * side value lines up across the three groups.
	 */
	public static final int		TURN_AND				= 0;
	public static final int		TURN_PLAYER				= 1;

	public static final int		DEALER_AND				= 0;
	public static final int		DEALER_PLAYER			= 1;

	public static final String	PREF_FILE_NAME			= "ScopaPrefFile";

	public static final int		ACCUSO_NEVER			= 0;
	public static final int		ACCUSO_3_HANDS			= 1;
	public static final int		ACCUSO_ALWAYS			= 2;
	public static final int		ORDER_CARDS_BY_TOP			= 0;
	public static final int		ORDER_CARDS_BY_BOTTOM	= 1;
	/**
	 * Unlike the constants above, these and the mode codes are not final, so any code can reassign
	 * them at runtime.
	 */
	public static int			SCOPA					= 0;
	public static int			ASSO_PIGLIA_TUTTO		= 1;

	// Game modes
	public static int			MODE_BASIC				= 0x0;
	public static int			MODE_EXPERT				= 0x1;
	public static int			MODE_PRO				= 0x2;

	public GameInfo() {

	}
}
