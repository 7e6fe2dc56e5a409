/*
 * Stand-in, not the real library: the state behind the stand-in for the Play Games / Plus services
 * of that era (com.google.android.gms.*, not served). It exists only in the stand-in and stands for
 * what the services keep on the device and on their servers: whether the services are available,
 * the device's accounts (one id is both the Games player id and the Plus person id), which one is
 * signed in, the achievement catalogue and leaderboard ids, each player's records (achievement
 * steps, best scores) and the access tokens issued.
 *
 * By default the services are available and nobody is signed in. Signing in is a test's own call
 * (signIn(id), what the sign-in screen does when the user picks that account). Answers to listeners
 * are posted to the main looper, never run inside the call.
 */
package com.google.android.gms.common;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayServicesStandIn
{
    /** A device account: Games player and Plus person at once. */
    public static final class Account implements Player, Person
    {
        private final String mId;
        private final String mName;
        private final int mGender;
        private final String mImageUrl;
        private final List<String> mCircle;

        public Account(String id, String name, int gender, String imageUrl, String... circle)
        {
            mId = id;
            mName = name;
            mGender = gender;
            mImageUrl = imageUrl;
            mCircle = new ArrayList<String>(Arrays.asList(circle));
        }

        public String getId()
        {
            return mId;
        }

        public String getDisplayName()
        {
            return mName;
        }

        public int getGender()
        {
            return mGender;
        }

        public boolean hasImage()
        {
            return mImageUrl != null;
        }

        public Image getImage()
        {
            return mImageUrl == null ? null : new Image()
            {
                public String getUrl()
                {
                    return mImageUrl;
                }
            };
        }

        /** Ids of the people in this account's circles. */
        public List<String> getCircle()
        {
            return mCircle;
        }
    }

    private static int sAvailability = ConnectionResult.SUCCESS;
    private static final Map<String, Account> sAccounts = new HashMap<String, Account>();
    private static String sSignedIn;
    /** Achievement id -> steps to unlock it (0 for a plain one, unlocked at once). */
    private static final Map<String, Integer> sAchievements = new HashMap<String, Integer>();
    /** Leaderboard id -> (player id -> best score). */
    private static final Map<String, Map<String, Long>> sScores = new HashMap<String, Map<String, Long>>();
    /** Player id -> (achievement id -> steps done). */
    private static final Map<String, Map<String, Integer>> sSteps = new HashMap<String, Map<String, Integer>>();
    /** Token -> "account scope". */
    private static final Map<String, String> sTokens = new HashMap<String, String>();

    private PlayServicesStandIn()
    {
    }

    /** Back to the default: available, no accounts, nobody signed in, no catalogue, no records. */
    public static synchronized void reset()
    {
        sAvailability = ConnectionResult.SUCCESS;
        sAccounts.clear();
        sSignedIn = null;
        sAchievements.clear();
        sScores.clear();
        sSteps.clear();
        sTokens.clear();
    }

    public static synchronized void setAvailability(int connectionResultCode)
    {
        sAvailability = connectionResultCode;
    }

    public static synchronized int availability()
    {
        return sAvailability;
    }

    public static synchronized Account addAccount(String id, String name, int gender, String imageUrl, String... circle)
    {
        Account account = new Account(id, name, gender, imageUrl, circle);
        sAccounts.put(id, account);
        return account;
    }

    public static synchronized Account account(String id)
    {
        return sAccounts.get(id);
    }

    /** What the sign-in screen does when the user picks this (known) account. */
    public static synchronized void signIn(String accountId)
    {
        if (!sAccounts.containsKey(accountId))
        {
            throw new IllegalArgumentException("No such account: " + accountId);
        }
        sSignedIn = accountId;
    }

    public static synchronized void signOut()
    {
        sSignedIn = null;
    }

    public static synchronized Account signedInAccount()
    {
        return sSignedIn == null ? null : sAccounts.get(sSignedIn);
    }

    /** totalSteps 0: a plain achievement, unlocked at once; more: an incremental one. */
    public static synchronized void addAchievement(String id, int totalSteps)
    {
        sAchievements.put(id, totalSteps);
    }

    public static synchronized void addLeaderboard(String id)
    {
        sScores.put(id, new HashMap<String, Long>());
    }

    public static synchronized int steps(String playerId, String achievementId)
    {
        Map<String, Integer> steps = sSteps.get(playerId);
        Integer done = steps == null ? null : steps.get(achievementId);
        return done == null ? 0 : done;
    }

    public static synchronized boolean isUnlocked(String playerId, String achievementId)
    {
        Integer total = sAchievements.get(achievementId);
        return total != null && steps(playerId, achievementId) >= Math.max(total, 1);
    }

    public static synchronized int unlock(String playerId, String achievementId)
    {
        Integer total = sAchievements.get(achievementId);
        if (total == null)
        {
            return GamesClient.STATUS_ACHIEVEMENT_UNKNOWN;
        }
        setSteps(playerId, achievementId, Math.max(total, 1));
        return GamesClient.STATUS_OK;
    }

    public static synchronized int increment(String playerId, String achievementId, int numSteps)
    {
        Integer total = sAchievements.get(achievementId);
        if (total == null)
        {
            return GamesClient.STATUS_ACHIEVEMENT_UNKNOWN;
        }
        if (total == 0)
        {
            return GamesClient.STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
        }
        if (numSteps <= 0)
        {
            return GamesClient.STATUS_INVALID_STEPS;
        }
        setSteps(playerId, achievementId, Math.min(total, steps(playerId, achievementId) + numSteps));
        return GamesClient.STATUS_OK;
    }

    /** Clears one achievement of the player, or all of them when achievementId is null. */
    public static synchronized int resetAchievements(String playerId, String achievementId)
    {
        Map<String, Integer> steps = sSteps.get(playerId);
        if (achievementId == null)
        {
            sSteps.remove(playerId);
        }
        else if (!sAchievements.containsKey(achievementId))
        {
            return GamesClient.STATUS_ACHIEVEMENT_UNKNOWN;
        }
        else if (steps != null)
        {
            steps.remove(achievementId);
        }
        return GamesClient.STATUS_OK;
    }

    private static void setSteps(String playerId, String achievementId, int steps)
    {
        Map<String, Integer> player = sSteps.get(playerId);
        if (player == null)
        {
            player = new HashMap<String, Integer>();
            sSteps.put(playerId, player);
        }
        player.put(achievementId, steps);
    }

    /** Keeps the player's best score on the leaderboard. */
    public static synchronized int submitScore(String playerId, String leaderboardId, long score)
    {
        Map<String, Long> scores = sScores.get(leaderboardId);
        if (scores == null)
        {
            return GamesClient.STATUS_LEADERBOARD_UNKNOWN;
        }
        Long best = scores.get(playerId);
        if (best == null || score > best)
        {
            scores.put(playerId, score);
        }
        return GamesClient.STATUS_OK;
    }

    /** The player's best score on the leaderboard, or null. */
    public static synchronized Long bestScore(String playerId, String leaderboardId)
    {
        Map<String, Long> scores = sScores.get(leaderboardId);
        return scores == null ? null : scores.get(playerId);
    }

    /** Issues a new token for a known account and the scope, or null for an unknown account. */
    public static synchronized String issueToken(String accountName, String scope)
    {
        if (!sAccounts.containsKey(accountName))
        {
            return null;
        }
        String token = UUID.randomUUID().toString();
        sTokens.put(token, accountName + " " + scope);
        return token;
    }

    /** "account scope" the token was issued for, or null if it was never issued. */
    public static synchronized String tokenHolder(String token)
    {
        return sTokens.get(token);
    }

    /** Answers go to the main looper, never inside the call that asked. */
    public static void post(Runnable answer)
    {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
