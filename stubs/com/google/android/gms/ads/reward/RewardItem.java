// Stand-in for the mobile ads SDK reward value (not served here).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
