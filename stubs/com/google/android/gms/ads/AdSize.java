// Stand-in for the mobile ads SDK (no ads are fetched): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	public final int widthDp;
	public final int heightDp;

	public AdSize(int widthDp, int heightDp) { this.widthDp = widthDp; this.heightDp = heightDp; }

	// Adaptive banner size for the given width.
	public static AdSize a(Context context, int widthDp) { return new AdSize(widthDp, 50); }
}
