// Stand-in for the mobile ads SDK (no ads are fetched): a failed ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message) { super(code, message); }
}
