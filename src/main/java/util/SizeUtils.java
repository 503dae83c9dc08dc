package util;

import android.content.Context;

public class SizeUtils {

	/**
	 * @return dp multiplied by the screen density
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
