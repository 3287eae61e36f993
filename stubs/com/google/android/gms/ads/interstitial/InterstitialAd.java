// Stand-in for the mobile ads SDK (no ads are fetched): show() only counts in TestControl.interstitialShownCount.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.TestControl;

public class InterstitialAd {
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback cb) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TestControl.loadsFail) cb.onAdFailedToLoad(new LoadAdError(3, "No fill"));
			else cb.onAdLoaded(new InterstitialAd());
		});
	}

	public void show(Activity activity) { TestControl.interstitialShownCount++; }
}
