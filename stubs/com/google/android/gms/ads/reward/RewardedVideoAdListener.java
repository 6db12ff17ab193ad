// Stand-in for the mobile ads SDK rewarded video listener (not served here); n() is the ad's close.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void k();

    void l();

    void m();

    void n();

    void o();
}
