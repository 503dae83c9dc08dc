package util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeResolver {

	/**
	 * @return the data of the theme attribute attr, e.g. the colour of a colour attribute
	 */
	public static int getAttributes(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		return typedValue.data;
	}
}
