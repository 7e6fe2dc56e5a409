/*
 * Fetches reward items for a game over HTTP and parses the JSON reply. The query carries the game
 * code, the language code at languageIndex and three device identifiers. A status of 0 means the
 * item list is read, and a message object too when the list is not empty. Any other status means a
 * message string is read.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import com.solsatra.android.ANMP.GloftTBHM.GLUtils.Device;

import org.json.JSONArray;
import org.json.JSONObject;

final class RewardsFetchTask
implements Runnable {
    final String gameCode;
    final int languageIndex;
    final RewardsCallback listener;

    RewardsFetchTask(String gameCode, int languageIndex, RewardsCallback rewardsCallback) {
        this.gameCode = gameCode;
        this.languageIndex = languageIndex;
        this.listener = rewardsCallback;
    }

    @Override
    public final void run() {
        try {
            // An index outside languageCodes throws here and ends up in the catch below.
            String reply = IGPFreemiumActivity.getHttpResponse("https://ads.example/redir/rewards.php?action=retrieveItems&game_code=" + this.gameCode + "&game_ver=1.1.3g&lang=" + IGPFreemiumActivity.languageCodes[this.languageIndex] + "&androidid=" + Device.getAndroidId() + "&user=" + Device.getSerial() + "&hdidfv=" + Device.getHDIDFV());
            // A null reply skips parsing entirely.
            if (reply == null) {
                RewardsCallback listener = this.listener;
            }
            else {
                JSONObject json = new JSONObject(reply);
                if (json.getInt("status") == 0) {
                    JSONArray items = json.getJSONArray("items");
                    for (int i = 0; i < items.length(); ++i) {
                        JSONObject item = items.getJSONObject(i);
                        // Each getInt or getString throws JSONException when its key is missing or
                        // has the wrong type, which jumps to the catch.
                        item.getInt("id");
                        item.getString("type");
                        item.getInt("amount");
                        item.getInt("isInstall");
                        item.getString("destGameCode");
                        item.getString("creation");
                        RewardsCallback listener = this.listener;
                    }
                    if (items.length() == 0) {
                        RewardsCallback listener = this.listener;
                    } else {
                        JSONObject message = json.getJSONObject("message");
                        message.getString("title");
                        message.getString("content");
                        RewardsCallback listener = this.listener;
                    }
                } else {
                    json.getString("message");
                    RewardsCallback listener = this.listener;
                }
            }
        }
        catch (Exception e) {
            RewardsCallback listener = this.listener;
            String error;
            error = "Exception occured: " + e.getMessage();
        }
        // Runs after success, a null reply or a caught exception alike.
        System.gc();
    }
}
