// Stand-in for the mobile ads SDK (no ads are fetched): full-screen ad events; c() = shown, a() = dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void c() {}
	public void a() {}
	public void onAdFailedToShowFullScreenContent(AdError error) {}
}
