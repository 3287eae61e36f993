/*
 * Asks the system ConnectivityManager for the active network and returns true only when one exists
 * and is connected; if the service is missing or there is no active network, it returns false.
 */
package valdabex.gtr47;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the active network is connected. */
public class ConnectivityChecker {
	private final Context context;

	public ConnectivityChecker(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
