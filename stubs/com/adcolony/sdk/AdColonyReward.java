package com.adcolony.sdk;

/** Stand-in for the reward of a played AdColony ad: see AdColony. */
public class AdColonyReward {

    private final String name;
    private final int amount;
    private final boolean success;

    AdColonyReward(String name, int amount, boolean success) {
        this.name = name;
        this.amount = amount;
        this.success = success;
    }

    public boolean success() {
        return success;
    }

    public String getRewardName() {
        return name;
    }

    public int getRewardAmount() {
        return amount;
    }
}
