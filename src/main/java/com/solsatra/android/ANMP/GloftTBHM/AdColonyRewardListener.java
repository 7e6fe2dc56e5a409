/*
 * Handles an AdColony video reward. On success, it fills the ad server's reward URL template with
 * the game code and device identifiers, requests that URL on a new thread, and credits the
 * reward's amount and name to the ad server under the ADCOLONY source.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import com.solsatra.android.ANMP.GloftTBHM.GLUtils.Device;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

final class AdColonyRewardListener
implements AdColonyV4VCListener {
    final AdServer server;

    AdColonyRewardListener(AdServer adServer) {
        this.server = adServer;
    }

    @Override
    public final void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        if (reward.success()) {
            // String.replace swaps every occurrence of each placeholder, not only the first.
            String rewardUrl = this.server.rewardUrlTemplate.replace("GAME_CODE", AdServer.gameCode).replace("UDID", Device.getSerial()).replace("HDIDFV", Device.getHDIDFV()).replace("ANDROIDID", Device.getAndroidId());
            new Thread(new RewardCallbackTask(this, rewardUrl)).start();
            AdServer.creditReward(this.server, reward.amount(), reward.name(), "ADCOLONY");
        }
    }
}
