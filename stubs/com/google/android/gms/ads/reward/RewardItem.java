// Stand-in for the Mobile Ads SDK's reward (see RewardedVideoAd).
package com.google.android.gms.ads.reward;

public final class RewardItem {

    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
