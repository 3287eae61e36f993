// Replacement for the styled toast library (members the app calls only): the framework Toast.
package g.a.a.a;

import android.content.Context;
import android.widget.Toast;

public class c_2 {
	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
