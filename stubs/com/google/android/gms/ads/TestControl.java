// Stand-in for the mobile ads SDK (no ads are fetched): switches a test sets to drive the ad callbacks.
package com.google.android.gms.ads;

public final class TestControl {
	// set only by tests: the user watches a rewarded ad to the end and earns the reward
	public static boolean rewardEarned = false;
	// set only by tests: every ad load (banner, interstitial, rewarded) reports failure
	public static boolean loadsFail = false;
	// read by tests: how many times InterstitialAd.show was called
	public static int interstitialShownCount = 0;

	private TestControl() {}

	public static void reset() {
		rewardEarned = false;
		loadsFail = false;
		interstitialShownCount = 0;
	}
}
