/*
 * Stand-in, not the real thing: the AdColony SDK's reward listener, as the game's
 * AdColonyRewardListener implements it. Nothing in the stand-in calls it by itself.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
