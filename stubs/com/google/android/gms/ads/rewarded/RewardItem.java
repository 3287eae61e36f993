// Stand-in for the mobile ads SDK (no ads are fetched): the earned reward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {}
