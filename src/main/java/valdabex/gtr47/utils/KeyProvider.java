package valdabex.gtr47.utils;

import android.content.Context;

/** The key for the string cipher, taken from the app's own data (its package name); no secret. */
public class KeyProvider {
	public static String getKey(Context context) {
		return context.getPackageName();
	}
}
