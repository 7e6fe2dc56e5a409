/*
 * Drives in-app billing the way the engine does, through `InAppBilling.getData` bundles whose
 * action sits under "0_34" and whose item sits under "0_39". `restart` puts every `InAppBilling`
 * static back to its starting value and starts the game again, while saved preferences stay; this
 * is how a record saved before it is shown to be read back. `BillingStore` is told beforehand how
 * to answer the next purchase. The store's later report is checked as the intent started for
 * `BillingService`, which the test then runs itself. Progress is followed through the last saved
 * state, read by reflection: 4 purchased, 7 confirmed, 8 and 9 refused.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.solsatra.android.ANMP.GloftTBHM.GameStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftTBHM.GameStart;
import com.solsatra.android.ANMP.GloftTBHM.R;
import com.solsatra.android.ANMP.GloftTBHM.iab.common.StringEncrypter;
import com.solsatra.android.ANMP.GloftTBHM.iab.utils.SUtils;

import engine.EngineRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Locale;

import store.BillingStore;

/** In-app billing, entered as the engine enters it (getData with the engine stand-in's keys). */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The application whose started services and strings the helpers read.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process: InAppBilling's statics as they start, then the game's start. */
    private static void restart() {
        // Each static is set back to the value it has when a process starts, because statics
        // outlive a single test in the same class loader.
        InAppBilling.instance = null;
        InAppBilling.initialized = false;
        InAppBilling.serverStatus = -1;
        InAppBilling.effectiveStatus = -1;
        InAppBilling.billingSupportStatus = -1;
        InAppBilling.purchaseState = 0;
        InAppBilling.currentItemId = null;
        InAppBilling.savedResponseData = null;
        InAppBilling.purchaseConfirmed = false;
        InAppBilling.lastItemId = InAppBilling.lastOrderId = InAppBilling.lastNotifyId = null;
        InAppBilling.purchaseInfo = InAppBilling.purchaseExtra = InAppBilling.purchaseValue = null;
        // Purchases pending in the observer are dropped too, or they would carry over into the
        // next test.
        IABPurchaseObserver.pendingPurchases.clear();
        // The start runs `InAppBilling`'s init again, which reads any purchase record still saved
        // in preferences.
        GameStart.start();
    }

    /**
     * Every test begins as a fresh process with a started game.
     */
    @Before
    public void start() {
        restart();
    }

    /**
     * For example, action(1, "gems") is the purchase request the tests send, and action(2, null)
     * is the start of a confirmation.
     */
    private static Bundle action(int action, String item) {
        Bundle b = new Bundle();
        b.putInt("0_34", action);
        if (item != null)
            b.putString("0_39", item);
        return b;
    }

    /** The next intent started for BillingService so far, or null. */
    private static Intent startedBillingIntent() {
        // Takes started services off the queue one by one, skipping and thereby discarding those
        // for other components; returns null once the queue is empty.
        Intent i;
        while ((i = shadowOf(app()).getNextStartedService()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(BillingService.class.getName()))
                return i;
        return null;
    }

    /** The next intent started for BillingService, waited for. */
    private static Intent billingIntent() throws InterruptedException {
        // A one-element array carries the found intent out of the lambda, which cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = startedBillingIntent()) != null);
        return found[0];
    }

    /** The state saveLastItem recorded last (read by InAppBilling's own private reader). */
    private static int lastState() {
        try {
            // The private static method is opened with `setAccessible` and invoked with a null
            // target; any reflection failure becomes an AssertionError, so the test fails
            // outright.
            Method m = InAppBilling.class.getDeclaredMethod("getLastState");
            m.setAccessible(true);
            return (Integer) m.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for a dialog to appear, then checks that it is showing and that its title is the text
     * of the given string resource.
     */
    private static void assertDialog(int title) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(title), shadowOf(dialog).getTitle().toString());
    }

    /** The store answers the next purchase request with code (and, for RESULT_OK, state later). */
    private static void buy(int code, int state) {
        // The answer is queued before the request, so it is in place when the store receives the
        // request.
        BillingStore.answerNextPurchase(code, state);
        InAppBilling.getData(action(1, "gems"));
    }

    @Test
    public void initAndBillingCheck() throws Exception {
        // The start that `@Before` ran has already initialised billing, and both statuses came
        // back as 0.
        assertTrue(EngineRecorder.calls().contains("InAppBilling.nativeInit()"));
        assertEquals(0, InAppBilling.serverStatus);
        assertEquals(0, InAppBilling.billingSupportStatus);
        assertNull(startedBillingIntent()); // no saved notification to ask about

        // Both statuses are set to -1 first, so the wait can pass only if action 0 checks them
        // again.
        InAppBilling.serverStatus = -1;
        InAppBilling.billingSupportStatus = -1;
        InAppBilling.getData(action(0, null));
        waitFor(() -> InAppBilling.serverStatus == 0 && InAppBilling.billingSupportStatus == 0);
    }

    @Test
    public void blockedPurchaseShowsErrorAndBuysNothing() throws Exception {
        // No list of blocking services could be fetched: every purchase is refused before the store.
        InAppBilling.getData(action(1, "gems"));
        // The refusal shows the failed-purchase dialog without reaching the store.
        assertDialog(R.string.iab_error_failed_title);
        // The requested item is still recorded as current, though it is neither pending nor
        // confirmed.
        assertEquals("gems", InAppBilling.currentItemId);
        assertFalse(InAppBilling.isPending());
        assertFalse(InAppBilling.purchaseConfirmed);
    }

    @Test
    public void confirmSendsConfirmationAndClearsState() throws Exception {
        // Sets up a pending purchase directly: state 4 with notify id n1 saved.
        InAppBilling.currentItemId = "gems";
        InAppBilling.getInstance().savePurchaseState(4);
        InAppBilling.saveNotify("n1");
        assertTrue(InAppBilling.isPending());

        Bundle confirm = action(2, null);
        // The confirmation names order o1 and notify n1.
        confirm.putString("0_42", "o1|n1");
        InAppBilling.getData(confirm);
        Intent sent = billingIntent();
        // The confirmation goes out as action "0_1", with exactly the saved notify id under "0_7".
        assertEquals("0_1", sent.getAction());
        assertArrayEquals(new String[] { "n1" }, sent.getStringArrayExtra("0_7"));
        waitFor(() -> InAppBilling.getSavedNotify() == null);
        assertFalse(InAppBilling.isPending());
        // After it, the saved notify id is gone, nothing is pending, and the last state is 7.
        assertEquals(7, lastState());
    }

    @Test
    public void subscriptionCheckReachesStore() throws Exception {
        // Set to -1, so only action 6 can bring the status back to 0.
        InAppBilling.billingSupportStatus = -1;
        InAppBilling.getData(action(6, null));
        waitFor(() -> InAppBilling.billingSupportStatus == 0);
    }

    @Test
    public void actions7And8AnswerAtOnce() {
        Bundle seven = InAppBilling.getData(action(7, null));
        // Action 7 answers in the returned bundle with an empty byte array under "0_35".
        assertArrayEquals(new byte[0], seven.getByteArray("0_35"));
        Bundle eight = InAppBilling.getData(action(8, null));
        // Action 8 answers with the default locale followed by "@currency=", e.g. en_US@currency=
        // under en_US.
        assertEquals(Locale.getDefault() + "@currency=", new String(eight.getByteArray("0_35")));
        Bundle other = action(5, null);
        // Any other action returns the same bundle untouched, with no answer added.
        assertSame(other, InAppBilling.getData(other));
        assertFalse(other.containsKey("0_35"));
    }

    @Test
    public void refusedPurchasesAreCleared() throws Exception {
        // A non-empty blocking list is what lets a purchase past the refusal seen in
        // `blockedPurchaseShowsErrorAndBuysNothing`.
        InAppBilling.getInstance().serviceHashes.add("none");
        // unpaid: the store refuses with an error
        InAppBilling.getData(action(1, "gems"));
        // An unpaid refusal ends at state 8, with purchase value "0" and no error dialog.
        waitFor(() -> lastState() == 8);
        assertFalse(InAppBilling.isPending());
        assertEquals("0", InAppBilling.purchaseValue);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A user cancel ends at state 9, again with nothing pending.
        buy(BillingStore.RESULT_USER_CANCELED, 0);
        waitFor(() -> lastState() == 9);
        assertFalse(InAppBilling.isPending());
    }

    @Test
    public void stateChangesCancelOrKeepThePurchase() throws Exception {
        InAppBilling.getInstance().serviceHashes.add("none");
        // accepted, then reported cancelled: cleared (8), then confirmed (7)
        buy(BillingStore.RESULT_OK, BillingStore.CANCELED);
        // After the store accepts, its report arrives as a "0_2" intent whose notify id under
        // "0_7" was also saved.
        Intent ask = billingIntent();
        assertEquals("0_2", ask.getAction());
        String notify = ask.getStringExtra("0_7");
        assertEquals(notify, InAppBilling.getSavedNotify());
        // Runs the service on that intent (flags 0, start id 1), so the reported state change is
        // handled.
        Robolectric.buildService(BillingService.class, ask).create().startCommand(0, 1);
        waitFor(() -> lastState() == 7);
        // The cancel is confirmed back to the store with the same notify id, after which the saved
        // id is cleared.
        assertArrayEquals(new String[] { notify }, billingIntent().getStringArrayExtra("0_7"));
        assertFalse(InAppBilling.isPending());
        assertNull(InAppBilling.getSavedNotify());

        // reported purchased while the blocking list is empty: handled as cancelled
        buy(BillingStore.RESULT_OK, BillingStore.PURCHASED);
        ask = billingIntent();
        // The list is emptied between the request and the report, so the purchased report meets an
        // empty list.
        InAppBilling.getInstance().serviceHashes.clear();
        Robolectric.buildService(BillingService.class, ask).create().startCommand(0, 1);
        waitFor(() -> lastState() == 7);
        // It is confirmed back at once ("0_1") and nothing stays pending.
        assertEquals("0_1", billingIntent().getAction());
        assertFalse(InAppBilling.isPending());

        // reported purchased: saved as purchased (4) until the game confirms it
        InAppBilling.getInstance().serviceHashes.add("none");
        buy(BillingStore.RESULT_OK, BillingStore.PURCHASED);
        ask = billingIntent();
        notify = ask.getStringExtra("0_7");
        Robolectric.buildService(BillingService.class, ask).create().startCommand(0, 1);
        waitFor(() -> lastState() == 4);
        assertTrue(InAppBilling.isPending());
        // Zeroing the state and then loading shows that state 4, the item, the notify id and the
        // order were saved, not just held in memory.
        InAppBilling.purchaseState = 0;
        InAppBilling.load();
        assertEquals(4, InAppBilling.purchaseState);
        assertEquals("gems", InAppBilling.lastItemId);
        assertEquals(notify, InAppBilling.lastNotifyId);
        assertTrue(InAppBilling.purchaseInfo.contains(InAppBilling.lastOrderId));
    }

    @Test
    public void savedPurchaseReadBackAfterRestart() throws Exception {
        InAppBilling.currentItemId = "gems";
        // Saves state 3 for gems with notify id n7 before the simulated restart.
        InAppBilling.getInstance().savePurchaseState(3);
        InAppBilling.saveNotify("n7");

        restart();
        assertEquals(3, InAppBilling.purchaseState);
        assertEquals("gems", InAppBilling.currentItemId);
        // On restart, billing asks the service again about the saved notify id.
        Intent ask = billingIntent();
        assertEquals("0_2", ask.getAction());
        assertEquals("n7", ask.getStringExtra("0_7"));
        // the pending purchase blocks a new one
        InAppBilling.getData(action(1, "coins"));
        assertDialog(R.string.iab_error_pending_title);

        // a broken or missing record is not pending
        String key = StringEncrypter.getString(0x7f0500be), file = StringEncrypter.getString(0x7f0500bc);
        // A record that cannot be read back is treated as no pending purchase, the same as a
        // removed one.
        SUtils.setPreference(key, "broken", file);
        assertFalse(InAppBilling.isPending());
        SUtils.removePreference(key, file);
        assertFalse(InAppBilling.isPending());
    }
}
