// Stand-in for the mobile ads SDK (no ads are fetched): status passed to the init listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
