// Stand-in for the mobile ads SDK (no ads are fetched): banner events; f() = loaded, g() = opened, X() = clicked, d() = closed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(LoadAdError error) {}
	public void g() {}
	public void X() {}
	public void f() {}
	public void d() {}
}
