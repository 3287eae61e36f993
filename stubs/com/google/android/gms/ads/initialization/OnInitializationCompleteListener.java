// Stand-in for the mobile ads SDK (no ads are fetched): init listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
