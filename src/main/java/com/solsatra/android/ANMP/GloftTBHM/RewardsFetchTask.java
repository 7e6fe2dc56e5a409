package com.solsatra.android.ANMP.GloftTBHM;

import com.solsatra.android.ANMP.GloftTBHM.GLUtils.Device;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the reward list for gameCode in the language at languageIndex, then parses the JSON
 * reply.
 */
final class RewardsFetchTask
implements Runnable {
    final String gameCode;
    final int languageIndex;
    final RewardsCallback listener;

    RewardsFetchTask(String string, int n, RewardsCallback rewardsCallback) {
        this.gameCode = string;
        this.languageIndex = n;
        this.listener = rewardsCallback;
    }

    @Override
    public final void run() {
        try {
            // languageIndex must be a valid index into languageCodes. An out-of-range value throws
            // and lands in the catch block.
            String string = IGPFreemiumActivity.getHttpResponse("https://ads.example/redir/rewards.php?action=retrieveItems&game_code=" + this.gameCode + "&game_ver=1.1.3g&lang=" + IGPFreemiumActivity.languageCodes[this.languageIndex] + "&androidid=" + Device.getAndroidId() + "&user=" + Device.getSerial() + "&hdidfv=" + Device.getHDIDFV());
            // A null reply skips parsing entirely.
            if (string == null) {
                RewardsCallback listener = this.listener;
            }
            else {
                JSONObject jSONObject = new JSONObject(string);
                // Status 0 means the reply carries an items array; any other status reads a
                // message string instead.
                if (jSONObject.getInt("status") == 0) {
                    JSONArray jSONArray = jSONObject.getJSONArray("items");
                    // Each item needs all six keys with matching types. getInt and getString throw
                    // on a missing key, ending the loop in the catch block.
                    for (int i = 0; i < jSONArray.length(); ++i) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                        jSONObject2.getInt("id");
                        jSONObject2.getString("type");
                        jSONObject2.getInt("amount");
                        jSONObject2.getInt("isInstall");
                        jSONObject2.getString("destGameCode");
                        jSONObject2.getString("creation");
                        RewardsCallback listener = this.listener;
                    }
                    if (jSONArray.length() == 0) {
                        RewardsCallback listener = this.listener;
                    } else {
                        // message is an object with title and content when items exist, but a
                        // plain string when status is nonzero.
                        JSONObject jSONObject3 = jSONObject.getJSONObject("message");
                        jSONObject3.getString("title");
                        jSONObject3.getString("content");
                        RewardsCallback listener = this.listener;
                    }
                } else {
                    jSONObject.getString("message");
                    RewardsCallback listener = this.listener;
                }
            }
        }
        catch (Exception e) {
            RewardsCallback listener = this.listener;
            String string;
            string = "Exception occured: " + e.getMessage();
        }
        // Runs on success and on failure alike, since the catch block does not return.
        System.gc();
    }
}
