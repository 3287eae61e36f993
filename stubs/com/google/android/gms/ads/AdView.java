// Stand-in for the mobile ads SDK (no ads are fetched): a grey "Ad" placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdListener listener;
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		TextView label = new TextView(context);
		label.setText("Ad");
		addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setAdSize(AdSize size) {
		adSize = size;
		int h = (int) (size.heightDp * getResources().getDisplayMetrics().density);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
	}

	public AdSize getAdSize() { return adSize; }

	public void setAdUnitId(String id) { adUnitId = id; }

	public String getAdUnitId() { return adUnitId; }

	public void setAdListener(AdListener l) { listener = l; }

	// Reports to whatever listener is set when the posted report runs (the app sets it after loadAd).
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) return;
			if (TestControl.loadsFail) listener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
			else listener.f();
		});
	}
}
