/*
 * Keeps all settings in one private SharedPreferences file named "settings". Every getter and
 * setter goes through prefs(context), which loads the file on first use, so callers never need to
 * call load first. Ratings are stored per face under "rating_" plus the face id.
 */
package valdabex.gtr47;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings and per-face state, kept in SharedPreferences. */
public class AppSettings {
	private SharedPreferences prefs;

	public void load(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private SharedPreferences prefs(Context context) {
		if (prefs == null) {
			load(context);
		}
		return prefs;
	}

	/** -1 = any companion app found, 1 = MiFit, other values = Zepp/Amazfit. */
	public int getCompanionApp(Context context) {
		return prefs(context).getInt("companion_app", -1);
	}

	public int getTemplate(Context context) {
		return prefs(context).getInt("template", 0);
	}

	public String getRating(Context context, String watchfaceId) {
		return prefs(context).getString("rating_" + watchfaceId, "0");
	}

	public void setRating(Context context, String watchfaceId, String rating) {
		prefs(context).edit().putString("rating_" + watchfaceId, rating).apply();
	}

	public int getViewCount(Context context) {
		// When nothing has been stored yet this returns 1, so the first counted view after that
		// stores 2.
		return prefs(context).getInt("view_count", 1);
	}

	public void setViewCount(Context context, int count) {
		prefs(context).edit().putInt("view_count", count).apply();
	}
}
