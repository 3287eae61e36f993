// Stand-in for the mobile ads SDK (no ads are fetched): rewarded load result.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
	public void onAdLoaded(RewardedAd ad) {}
	public void onAdFailedToLoad(LoadAdError error) {}
}
