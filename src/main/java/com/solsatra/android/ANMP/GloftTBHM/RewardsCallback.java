package com.solsatra.android.ANMP.GloftTBHM;

/**
 * The receiver of RewardsFetchTask's results (IGPFreemiumActivity). RewardsFetchTask names it but
 * calls nothing on it, so it has no members.
 */
interface RewardsCallback {
}
