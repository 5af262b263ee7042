/*
 * Returns false only for a large screen whose checkHeight is strictly between 700 and 900. For
 * example, 800 gives false, 700 or 900 give true, and any other size class gives true.
 */
package com.dordavo.demo.games.scopa;

import android.content.res.Configuration;
import android.content.res.Resources;

public class GameUtilityBackwords {
	public static boolean getStandardLayout( Resources resources, int checkHeight ) {
		boolean retVal = true;
		if ( ( resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE && checkHeight > 700 && checkHeight < 900 ) {
			retVal = false;
		}
		return retVal;
	}
}
