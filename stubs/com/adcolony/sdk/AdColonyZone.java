package com.adcolony.sdk;

/** Stand-in for an AdColony zone: see AdColony. */
public class AdColonyZone {

    private String rewardName;
    private int rewardAmount;

    /** Stand-in only: the reward that the network's servers give for this zone's ads. */
    public void setReward(String name, int amount) {
        rewardName = name;
        rewardAmount = amount;
    }

    /**
     * Public in the SDK, package-private here.
     */
    String getRewardName() {
        return rewardName;
    }

    int getRewardAmount() {
        return rewardAmount;
    }
}
