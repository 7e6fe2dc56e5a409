/*
 * Drives the Play Games and Plus bridge through its static entry points, the way the engine calls
 * them. Play services are replaced by PlayServicesStandIn, and every native callback is recorded
 * by EngineRecorder as a string. Each test starts the game through GameStart and seeds three
 * accounts, two achievements and a leaderboard. It then clears the recorder so that only the calls
 * under test are seen. Reads go through replies(), which lets the main looper and the bridge's
 * worker settle first. Screens the bridge opens are caught as started-for-result intents and
 * answered with a result code to finish each flow.
 */
package com.solsatra.GLSocialLib;

import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLibThread;
import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.GameStart;
import com.solsatra.glf.GL2JNIActivity;

import engine.EngineRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Play Games and Plus, entered as the engine enters them. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    /**
     * Exact strings EngineRecorder records for the bridge's native callbacks, compared whole
     * against replies().
     */
    private static final String COMPLETE = "GameAPIAndroidGLSocialLib.nativeGameAPIComplete()";
    private static final String PLUS_ONE = "GameAPIAndroidGLSocialLib.nativeGameAPIDidPlusOneButton()";
    /**
     * Cut off after the exception class, so it is only used as a prefix: the exception message
     * that follows differs from call to call.
     */
    private static final String NOT_LOGGED_IN =
            "GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(Not logged in! Exception: java.lang.IllegalStateException: ";
    private GameActivity game;

    /**
     * For example, failed("Not logged in!") gives the record of a did-not-complete callback
     * carrying exactly that message.
     */
    private static String failed(String message) {
        return "GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(" + message + ")";
    }

    /**
     * Every data reply in these tests carries false and null as its last two arguments, so only
     * the data varies; completeWithData("p1") is the player-id reply.
     */
    private static String completeWithData(String data) {
        return "GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(" + data + ", false, null)";
    }

    /** The statics of this area back to a new process's, the services back to their default. */
    @After
    public void resetSocial() {
        // Login and in-flight request flags go back to false, so a test never inherits a pending
        // login or request from the flow of the one before.
        for (String flag : new String[] { "sCallLoginOnResume", "sIsConnectingOnResume", "sAuthRequestIsCalling",
                "sInitRequestIsCalling", "sLoginRequestIsCalling", "isAvatarRequest" })
            ReflectionHelpers.setStaticField(GameAPIAndroidGLSocialLib.class, flag, false);
        // Nulling these makes the next connect build its helper and runner afresh instead of
        // reusing the previous test's.
        for (String field : new String[] { "mHelper", "runner", "mRawData" })
            ReflectionHelpers.setStaticField(GameAPIAndroidGLSocialLib.class, field, null);
        // Position fields go back to 0, since plusOneButton moves them.
        ReflectionHelpers.setStaticField(GameAPIAndroidGLSocialLib.class, "leftPos", 0);
        ReflectionHelpers.setStaticField(GameAPIAndroidGLSocialLib.class, "topPos", 0);
        // isLogged and canViewOneButton are reached through the static import of
        // GameAPIAndroidGLSocialLib.
        isLogged = false;
        canViewOneButton = false;
        // Restores both clients, so a test that narrows the requested clients does not leak into
        // the next.
        SetRequestedClients(CLIENT_GAMES | CLIENT_PLUS);
        PlayServicesStandIn.reset();
    }

    @Before
    public void start() {
        // Runs before as well as after, so the first test here also begins from these values when
        // other test classes in the same process have already touched the statics.
        resetSocial();
        // p1 is the account that signs in; its trailing ids are looked up as friends, and the
        // friends reply later lists only p2 and p3, so "gone", which has no account, drops out.
        PlayServicesStandIn.addAccount("p1", "Ann", 1, "http://img/p1.png", "p2", "p3", "gone");
        // p2 has no picture, and its JSON in playerAvatarUserDataAndFriends has no "picture" key.
        PlayServicesStandIn.addAccount("p2", "Bob", 0, null);
        PlayServicesStandIn.addAccount("p3", "Cy", 2, "p3.png");
        PlayServicesStandIn.addAchievement("first", 0);
        PlayServicesStandIn.addAchievement("steps", 5);
        PlayServicesStandIn.addLeaderboard("lb");
        // The full launch, installer included; the activity is kept because it is the one that
        // starts every screen the bridge opens.
        game = GameStart.start().get();
        // Drops the engine calls made by the launch so that replies() returns only what the test
        // itself causes.
        EngineRecorder.clear();
    }

    /** What reached the engine since the last look, once the main looper and the worker are idle. */
    private static List<String> replies() {
        // Idles the main looper first, so work that main-thread callbacks post to the worker is
        // queued before the marker below.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the worker thread never started; then only the main looper is drained.
        Handler worker = GameAPIAndroidGLSocialLibThread.m_handler;
        CountDownLatch done = new CountDownLatch(1);
        try {
            // The handler runs tasks in order, so once the posted countDown runs, every task
            // queued before it has finished; post returns false when its looper has quit, and then
            // nothing is awaited.
            if (worker != null && worker.post(done::countDown))
                assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        List<String> calls = EngineRecorder.calls();
        // Clearing after reading makes each call return only the calls that came after the
        // previous one.
        EngineRecorder.clear();
        return calls;
    }

    private ShadowActivity.IntentForResult started(int requestCode) {
        // Takes the next started-for-result intent off the shadow's queue, so each screen can be
        // taken only once, and checks which screen it was by its request code.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void answer(ShadowActivity.IntentForResult started, int resultCode) {
        // Hands the result, with no data intent, back to the game activity, as if the screen had
        // closed with that code.
        shadowOf(game).receiveResult(started.intent, resultCode, null);
    }

    private void signIn() {
        PlayServicesStandIn.signIn("p1");
        ConnectToService();
        assertEquals(List.of(COMPLETE), replies());
        assertTrue(IsLoggedIn());
    }

    @Test
    public void signInThroughTheSignInScreen() {
        // Nobody is signed in, so connecting records nothing yet and opens the FAILED_SIGN_IN
        // screen; completion waits for that screen's result.
        ConnectToService();
        assertEquals(List.of(), replies());
        ShadowActivity.IntentForResult screen = started(FAILED_SIGN_IN);
        assertFalse(IsLoggedIn());

        PlayServicesStandIn.signIn("p1");
        answer(screen, Activity.RESULT_OK);
        assertEquals(List.of(COMPLETE), replies());
        assertTrue(IsLoggedIn());
        assertTrue(PlayServicesStandIn.tokenHolder(GetAccessToken()).startsWith("p1 oauth2:"));
        GetPlayerID();
        GetPlayerName();
        // Both data replies arrive in the order of the calls.
        assertEquals(List.of(completeWithData("p1"), completeWithData("Ann")), replies());

        // Already signed in: a new init answers at once, without the screen.
        InitGameAPI(false);
        assertEquals(List.of(COMPLETE), replies());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void failedSignInsCompleteAndLeaveEveryCallNotLoggedIn() {
        // A cancelled sign-in screen still reports COMPLETE, not a failure, but leaves both login
        // checks false and no token.
        ConnectToService();
        assertEquals(List.of(), replies());
        answer(started(FAILED_SIGN_IN), Activity.RESULT_CANCELED);
        assertEquals(List.of(COMPLETE), replies());
        assertFalse(IsLoggedIn());
        assertFalse(isLogged);
        assertNull(GetAccessToken());

        PlayServicesStandIn.signIn("p1");
        PlayServicesStandIn.setAvailability(ConnectionResult.SERVICE_MISSING);
        InitGameAPI(true);
        assertEquals(List.of(COMPLETE), replies());
        assertFalse(IsLoggedIn());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        GetPlayerID();
        GetPlayerName();
        // Id and name fail with the bare message; the ten calls after them carry the exception
        // text after it.
        assertEquals(List.of(failed("Not logged in!"), failed("Not logged in!")), replies());
        UnlockAchievement("first");
        IncrementAchievement("steps", 1);
        ShowAchievements();
        ResetAchievements();
        ShowLeadearboardWithId("lb");
        ShowAllLeadearboards();
        SubmitScore("lb", 1);
        GetPlayerAvatar();
        GetUserData("p2");
        GetFriends();
        List<String> replies = replies();
        // Ten calls give ten replies, so each call answers exactly once while logged out.
        assertEquals(10, replies.size());
        for (String reply : replies)
            assertTrue(reply, reply.startsWith(NOT_LOGGED_IN));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertFalse(PlayServicesStandIn.isUnlocked("p1", "first"));
    }

    @Test
    public void signOut() {
        signIn();
        DisconnectFromService();
        assertEquals(List.of(COMPLETE), replies());
        assertFalse(IsLoggedIn());
        assertFalse(isLogged);
        assertNull(GetAccessToken());
        assertNull(PlayServicesStandIn.signedInAccount());
    }

    @Test
    public void achievements() {
        signIn();
        UnlockAchievement("first");
        IncrementAchievement("steps", 2);
        assertEquals(List.of(COMPLETE, COMPLETE), replies());
        assertTrue(PlayServicesStandIn.isUnlocked("p1", "first"));
        assertEquals(2, PlayServicesStandIn.steps("p1", "steps"));

        UnlockAchievement("nope");
        IncrementAchievement("first", 1);
        assertEquals(List.of(failed("Achievement nope not updated! Status: 1"), failed("Achievement first not updated! Status: 2")), replies());

        ShowAchievements();
        // Closing the achievements screen by cancelling still completes.
        answer(started(REQUEST_ACHIEVEMENTS), Activity.RESULT_CANCELED);
        assertEquals(List.of(COMPLETE), replies());

        ResetAchievements();
        assertEquals(List.of(COMPLETE), replies());
        // Reset clears the unlock and the step count alike.
        assertFalse(PlayServicesStandIn.isUnlocked("p1", "first"));
        assertEquals(0, PlayServicesStandIn.steps("p1", "steps"));
    }

    @Test
    public void leaderboards() {
        signIn();
        ShowLeadearboardWithId("lb");
        ShadowActivity.IntentForResult one = started(REQUEST_LEADEARBOARD);
        // The single-board screen carries the board id in the games LEADERBOARD_ID extra.
        assertEquals("lb", one.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        ShowAllLeadearboards();
        ShadowActivity.IntentForResult all = started(REQUEST_LEADEARBOARD);
        answer(one, Activity.RESULT_OK);
        // Both screens share one request code; cancelling one still completes it, as OK does.
        answer(all, Activity.RESULT_CANCELED);
        assertEquals(List.of(COMPLETE, COMPLETE), replies());

        SubmitScore("lb", 50);
        SubmitScore("lb", 20);
        SubmitScore("zz", 1);
        assertEquals(List.of(COMPLETE, COMPLETE, failed("Score not submitted to zz! Status: 4")), replies());
        assertEquals(Long.valueOf(50), PlayServicesStandIn.bestScore("p1", "lb"));
    }

    @Test
    public void playerAvatarUserDataAndFriends() {
        signIn();
        GetPlayerAvatar();
        // The avatar reply is p1's picture URL as data.
        assertEquals(List.of(completeWithData("http://img/p1.png")), replies());
        GetUserData("p2");
        // User data is a JSON array of one object; since p2 has no picture, the object has no
        // picture key.
        assertEquals(List.of(completeWithData("[{\"id\":\"p2\",\"name\":\"Bob\",\"gender\":0}]")), replies());
        GetFriendsData(false, false, 0, 1);
        // The friends reply lists p2 and p3 from p1's list, p3 with its picture; "gone" has no
        // entry.
        assertEquals(List.of(completeWithData("[{\"id\":\"p2\",\"name\":\"Bob\",\"gender\":0},"
                + "{\"id\":\"p3\",\"name\":\"Cy\",\"gender\":2,\"picture\":\"p3.png\"}]")), replies());
        GetUserData("nobody");
        // An id with no account fails rather than returning an empty array.
        assertEquals(List.of(failed("person is null!")), replies());
    }

    @Test
    public void postToWallAndGameRequests() {
        signIn();
        PostToWall("hello", "http://game/link", "Play", "deep1");
        // Posting opens the share screen under POST_ON_PAGE with the text and the signed-in player
        // as sender.
        ShadowActivity.IntentForResult post = started(POST_ON_PAGE);
        assertEquals("hello", post.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("p1", post.intent.getStringExtra(PlusShare.EXTRA_SENDER));
        answer(post, Activity.RESULT_OK);
        assertEquals(List.of(COMPLETE), replies());

        sendGameRequestToFriends("p2,p3", "join", "Bob");
        ShadowActivity.IntentForResult request = started(POST_ON_PAGE);
        // Of the two comma-separated ids, the intent carries only p2, beside the single name
        // given.
        assertEquals(List.of("p2"), request.intent.getStringArrayListExtra(PlusShare.EXTRA_RECIPIENT_IDS));
        assertEquals(List.of("Bob"), request.intent.getStringArrayListExtra(PlusShare.EXTRA_RECIPIENT_NAMES));
        answer(request, Activity.RESULT_CANCELED);
        // Unlike the achievement and leaderboard screens, a cancelled request screen reports a
        // failure.
        assertEquals(List.of(failed("User Canceled!")), replies());

        sendGameRequestToFriends("", "join", null);
        // An empty id list fails at once, before any screen is answered.
        assertEquals(List.of(failed("You didn't select any user to get your invitation!")), replies());
    }

    @Test
    public void plusOneButton() {
        // The same button instance is checked throughout, so its parent, params and visibility can
        // be read after each call.
        PlusOneButton button = s_instance.getPlusOneButton();
        ShowPlusOneButton("http://game");
        // Before login, showing the button does not attach it.
        assertNull(button.getParent());
        signIn();

        // 10 and 20 end up as left and top margins of the button inside rootLayout.
        ShowPlusOneButton("http://game", 1, 0, 10, 20);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertSame(GL2JNIActivity.rootLayout, button.getParent());
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        HidePlusOneButton();
        assertEquals(View.GONE, button.getVisibility());
        ShowPlusOneButton("http://game");
        // Hiding only sets GONE; a later single-argument show makes it visible again without
        // re-placing it.
        assertEquals(View.VISIBLE, button.getVisibility());
        UpdatePlusOneButton(30, 0);
        lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(30, lp.leftMargin);
        // After UpdatePlusOneButton(30, 0) the left margin is 30 while the top margin stays 20.
        assertEquals(20, lp.topMargin);

        button.performClick();
        ShadowActivity.IntentForResult plusOne = started(PLUS_ONE_REQUEST_CODE);
        // A click opens the plus-one screen with the shown URL as the EXTRA_URL extra.
        assertEquals("http://game", plusOne.intent.getStringExtra(PlusOneButton.EXTRA_URL));
        answer(plusOne, Activity.RESULT_OK);
        button.performClick();
        answer(started(PLUS_ONE_REQUEST_CODE), Activity.RESULT_CANCELED);
        // The accepted click records one PLUS_ONE and the cancelled one records nothing.
        assertEquals(List.of(PLUS_ONE), replies());
    }
}
