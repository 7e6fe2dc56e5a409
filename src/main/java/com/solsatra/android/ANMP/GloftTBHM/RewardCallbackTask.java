package com.solsatra.android.ANMP.GloftTBHM;

/**
 * Tells the reward server about a reward: a GET of the filled reward URL. The reply is dropped and
 * a failure is ignored (getHttpResponse never throws).
 */
final class RewardCallbackTask
implements Runnable {
    final AdColonyRewardListener listener;
    final String url;

    RewardCallbackTask(AdColonyRewardListener adColonyRewardListener, String url) {
        this.listener = adColonyRewardListener;
        this.url = url;
    }

    @Override
    public final void run() {
        IGPFreemiumActivity.getHttpResponse(this.url);
    }
}
