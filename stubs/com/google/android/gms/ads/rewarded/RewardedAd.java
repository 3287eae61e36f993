// Stand-in for the mobile ads SDK (no ads are fetched): show() reports shown, the reward only if TestControl.rewardEarned, then closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.TestControl;

/**
 * Every show() replays shown, reward and dismissed; the real SDK shows an ad once and fails later
 * shows.
 */
public class RewardedAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback cb) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TestControl.loadsFail) cb.onAdFailedToLoad(new LoadAdError(3, "No fill"));
			else cb.onAdLoaded(new RewardedAd());
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback cb) { callback = cb; }

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			FullScreenContentCallback cb = callback;
			if (cb != null) cb.c();
			if (TestControl.rewardEarned) listener.onUserEarnedReward(new RewardItem() {});
			if (cb != null) cb.a();
		});
	}
}
