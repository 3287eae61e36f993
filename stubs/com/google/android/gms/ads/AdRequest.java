// Stand-in for the mobile ads SDK (no ads are fetched): an empty ad request.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest a() { return new AdRequest(); }
	}
}
