/*
 * Handles billing callbacks for this PurchaseObserver and turns each outcome into bookkeeping in
 * InAppBilling, usually plus a Bundle handed by reflection to a static method whose class and
 * method names come from InAppBilling.sendRequest. A purchased item is either confirmed and
 * reported at once, when billingType is 6, or queued in static tables for a PendingPurchaseWorker
 * thread. Cancellations and failed responses send bundles carrying negative result values. The
 * queue and worker are static and shared by every instance, while the synchronized methods lock
 * only their own instance.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;

import java.util.Hashtable;
import java.util.Vector;

class IABPurchaseObserver extends PurchaseObserver
{
	private static final int BILLING_TIMEOUT_MS = 5000;
    private static final int NOTIFY_TIMEOUT_MS = 5000;
    
    /**
     * Keyed by PendingPurchase.getId(). pendingIds holds the same ids in arrival order, and
     * enqueuePurchase checks it for duplicates.
     */
    static Hashtable<String, PendingPurchase> pendingPurchases = new Hashtable<String, PendingPurchase>();
    private static Vector<String> pendingIds = new Vector<String>();
    private static Thread worker = null;
    private ServerInfo serverInfo = null;
	GMPHelper helper = null;
	/**
	 * Only while false does a purchased callback call InAppBilling.load first.
	 */
	boolean loaded = false;
	
    public IABPurchaseObserver(Handler handler, ServerInfo serverInfo,GMPHelper helper)
    {
        super(handler);
        this.serverInfo = serverInfo;
        this.helper=helper;
    }
    
	/**
	 * runOnUiThread lets any thread call this; DialogRunnable receives the code.
	 */
	public static void ShowDialog(int code)
	{		
        GameActivity.getActivityContext().runOnUiThread(new DialogRunnable(code));
	}

    /**
     * A duplicate id is not stored again, but the worker check still runs. A new worker starts
     * when none exists or the table was empty before this call, replacing the old reference.
     * Example: the first purchase on an empty table starts a worker; a second arriving while the
     * first is still queued does not.
     */
    private synchronized void enqueuePurchase(PendingPurchase pendingPurchase)
    {
        boolean empty = pendingPurchases.isEmpty();
        if (!pendingIds.contains(pendingPurchase.getId()))
        {
            pendingPurchases.put(pendingPurchase.getId(), pendingPurchase);
            pendingIds.add(pendingPurchase.getId());
        }
        if (worker == null || empty)
        {
            worker = null;
            worker = new Thread(new PendingPurchaseWorker(this));
            worker.start();
        }
    }

    /**
     * Does nothing for a null or empty id. For an id containing a bar, only the second
     * bar-separated segment is sent, so "A|B|C" sends "B". Such an id needs text after its first
     * bar, since "A|" splits into one element and the index throws.
     */
    public static void sendNotifyConfirmation(String notifyId)
    {
        if (!TextUtils.isEmpty(notifyId))
        {
            String notifyIds[] = new String[1];
            if (notifyId.contains("|"))
                notifyIds[0] = notifyId.split("\\|")[1];
            else
                notifyIds[0] = notifyId;
            // The action and extra key come from InAppBilling.sendRequest, and the service is
            // targeted explicitly by class.
            Intent intent = new Intent(InAppBilling.sendRequest(0, 1));
            intent.setClass(GameActivity.getActivityContext(), BillingService.class);
            intent.putExtra(InAppBilling.sendRequest(0, 7), notifyIds);
            GameActivity.getActivityContext().startService(intent);
            // This bookkeeping runs right after startService, before the service has done
            // anything.
            InAppBilling.getInstance().saveLastItem(7);
            InAppBilling.getInstance().clear();
            if (InAppBilling.getInstance().getSavedNotify() != null)
                InAppBilling.getInstance().removeNotify();
        }
    }

    /**
     * Records state and last item 4, then packs the last item id, purchase info, extra and value
     * as byte arrays, null when unset, plus orderId|notifyId and the fixed ints 3 and 1. If both
     * ids are null, string concatenation yields "null|null". A reflection failure returns
     * silently.
     */
    public final synchronized void sendRestoreRequest()
    {
        InAppBilling.getInstance().savePurchaseState(4);
        InAppBilling.getInstance().saveLastItem(4);
        Bundle bundle = new Bundle();
        bundle.putInt(InAppBilling.sendRequest(0, 34), 2);
        String orderAndNotifyIds = InAppBilling.lastOrderId + "|" + InAppBilling.lastNotifyId;
        bundle.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.lastItemId != null ? InAppBilling.lastItemId.getBytes() : null);
        bundle.putByteArray(InAppBilling.sendRequest(0, 40), InAppBilling.purchaseInfo != null ? InAppBilling.purchaseInfo.getBytes() : null);
        bundle.putByteArray(InAppBilling.sendRequest(0, 45), InAppBilling.purchaseExtra != null ? InAppBilling.purchaseExtra.getBytes() : null);
        bundle.putByteArray(InAppBilling.sendRequest(0, 41), InAppBilling.purchaseValue != null ? InAppBilling.purchaseValue.getBytes() : null);
        bundle.putByteArray(InAppBilling.sendRequest(0, 42), orderAndNotifyIds.getBytes());
        bundle.putInt(InAppBilling.sendRequest(0, 36), 3);
        bundle.putInt(InAppBilling.sendRequest(0, 35), 1);
        // The result bundle is delivered through a static method resolved by reflection
        try
        {
            Class.forName(InAppBilling.sendRequest(5, 134)).getMethod(InAppBilling.sendRequest(0, 145), new Class[] {
                android.os.Bundle.class
            }).invoke(null, new Object[] {
                bundle
            });
        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * itemId is first mapped through sendRequestWithPayload(13, null, -1, itemId). If the result
     * is empty, only a PurchaseRetryThread for notifyId is started. Any state other than PURCHASED
     * or CANCELED without effectiveStatus 3 reaches no branch and is dropped.
     */
    @Override
    public final synchronized void handlePurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, String orderId, String notifyId)
    {
        int i = -1;
        ServerInfo currentInfo = serverInfo;
        itemId = InAppBilling.sendRequestWithPayload(13, null, i, itemId);
        if (TextUtils.isEmpty(itemId))
        {
            (new Thread(new PurchaseRetryThread(this, notifyId))).start();
        }
        else
        {
            InAppBilling.getInstance().updateServiceStatus();
            // effectiveStatus 3 overrides PURCHASED and is handled as a cancellation below.
            if (purchaseState == Consts.PurchaseState.PURCHASED && InAppBilling.effectiveStatus != 3)
            {
                if (!loaded)
                    InAppBilling.getInstance().load();
                // With no ServerInfo, no bundle is sent; the item is recorded as state 4, and only
                // when requestStatus is 1.
                if (serverInfo == null)
                {
                	if (InAppBilling.requestStatus == 1)
                	{
                		InAppBilling.getInstance().savePurchaseState(4);
                		InAppBilling.getInstance().saveLastItem(4);
                	}
                }else
                {
                    // billingType 6 confirms and reports immediately. Any other type stores the
                    // ids and defers to the queue.
                    if (InAppBilling.billingType == 6)
                    {
                        if (notifyId != null)
                            sendNotifyConfirmation(notifyId);
                        InAppBilling.lastOrderId = orderId;
                        InAppBilling.lastNotifyId = notifyId;
                        InAppBilling.lastItemId = itemId;
                        // Read back from the static just assigned, so orderId must be non-null for
                        // the getBytes call below.
                        String lastOrder = InAppBilling.lastOrderId;
                        Bundle bundle = new Bundle();
                        bundle.putInt(InAppBilling.sendRequest(0, 34), 7);
                        bundle.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.lastItemId != null ? InAppBilling.lastItemId.getBytes() : null);
                        bundle.putByteArray(InAppBilling.sendRequest(0, 40), InAppBilling.purchaseInfo != null ? InAppBilling.purchaseInfo.getBytes() : null);
                        bundle.putByteArray(InAppBilling.sendRequest(0, 45), InAppBilling.purchaseExtra != null ? InAppBilling.purchaseExtra.getBytes() : null);
                        String valueKey = InAppBilling.sendRequest(0, 41);
                        byte valueBytes[];
                        if (InAppBilling.purchaseValue != null)
                            valueBytes = InAppBilling.purchaseValue.getBytes();
                        else
                            valueBytes = null;
                        bundle.putByteArray(valueKey, valueBytes);
                        bundle.putByteArray(InAppBilling.sendRequest(0, 42), lastOrder.getBytes());
                        bundle.putInt(InAppBilling.sendRequest(0, 36), 2);
                        bundle.putInt(InAppBilling.sendRequest(0, 35), 2);
                        try
                        {
                            Class.forName(InAppBilling.sendRequest(5, 134)).getMethod(InAppBilling.sendRequest(0, 145), new Class[] {
                                android.os.Bundle.class
                            }).invoke(null, new Object[] {
                                bundle
                            });
                        }
                        catch (Exception exception) { }
                    }else
                    {
                        InAppBilling.lastOrderId = orderId;
                        InAppBilling.lastNotifyId = notifyId;
                        InAppBilling.lastItemId = itemId;
                        enqueuePurchase(new PendingPurchase(notifyId, itemId, orderId));
                    }
                }
            } else
            {
                // Confirms the notification even when notifyId is empty, which
                // sendNotifyConfirmation ignores. The bundle carries 0 and -3 and no order ids.
                if (purchaseState == Consts.PurchaseState.CANCELED || InAppBilling.effectiveStatus == 3)
                {
                    InAppBilling.getInstance().saveLastItem(8);
                    InAppBilling.getInstance().clear();
                    sendNotifyConfirmation(notifyId);
                    Bundle cancelBundle = new Bundle();
                    cancelBundle.putInt(InAppBilling.sendRequest(0, 34), 2);
                    cancelBundle.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.lastItemId != null ? InAppBilling.lastItemId.getBytes() : null);
                    cancelBundle.putByteArray(InAppBilling.sendRequest(0, 40), InAppBilling.purchaseInfo != null ? InAppBilling.purchaseInfo.getBytes() : null);
                    cancelBundle.putByteArray(InAppBilling.sendRequest(0, 45), InAppBilling.purchaseExtra != null ? InAppBilling.purchaseExtra.getBytes() : null);
                    cancelBundle.putByteArray(InAppBilling.sendRequest(0, 41), InAppBilling.purchaseValue != null ? InAppBilling.purchaseValue.getBytes() : null);
                    cancelBundle.putInt(InAppBilling.sendRequest(0, 36), 0);
                    cancelBundle.putInt(InAppBilling.sendRequest(0, 35), -3);
                    try
                    {
                        Class.forName(InAppBilling.sendRequest(5, 134)).getMethod(InAppBilling.sendRequest(0, 145), new Class[] {
                            android.os.Bundle.class
                        }).invoke(null, new Object[] {
                            cancelBundle
                        });
                    }
                    catch (Exception exception)
                    {
                    }
                }
            }
        }
    }
       
    /**
     * An unset or empty purchaseValue becomes "0" first, so every bundle here carries a value.
     * RESULT_OK only starts a PurchaseConfirmThread. A user cancel sends 0 and -2 and records item
     * 9; any other code sends 2 and -3 and records item 8.
     */
    @Override
    public final void handlePurchaseResponse(final Consts.ResponseCode code)
    {
        if (InAppBilling.purchaseValue == null || InAppBilling.purchaseValue.length() == 0)
            InAppBilling.purchaseValue = "0";
        if (code == Consts.ResponseCode.RESULT_OK)
        {
            (new Thread(new PurchaseConfirmThread(this))).start();
        } else
        {
            Bundle bundle;
            if (code == Consts.ResponseCode.RESULT_USER_CANCELED)
            {
                bundle = new Bundle();
                bundle.putInt(InAppBilling.sendRequest(0, 34), 2);
                bundle.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.lastItemId != null ? InAppBilling.lastItemId.getBytes() : null);
                bundle.putByteArray(InAppBilling.sendRequest(0, 40), InAppBilling.purchaseInfo != null ? InAppBilling.purchaseInfo.getBytes() : null);
                bundle.putByteArray(InAppBilling.sendRequest(0, 45), InAppBilling.purchaseExtra != null ? InAppBilling.purchaseExtra.getBytes() : null);
                String valueKey = InAppBilling.sendRequest(0, 41);
                byte valueBytes[];
                if (InAppBilling.purchaseValue != null)
                    valueBytes = InAppBilling.purchaseValue.getBytes();
                else
                    valueBytes = null;
                bundle.putByteArray(valueKey, valueBytes);
                bundle.putInt(InAppBilling.sendRequest(0, 36), 0);
                bundle.putInt(InAppBilling.sendRequest(0, 35), -2);
                // Every array was already copied into the bundle by getBytes, so clearing here
                // cannot change what is sent.
                InAppBilling.getInstance().saveLastItem(9);
                InAppBilling.getInstance().clear();
                try
                {
                    Class.forName(InAppBilling.sendRequest(5, 134)).getMethod(InAppBilling.sendRequest(0, 145), new Class[] {
                        android.os.Bundle.class
                    }).invoke(null, new Object[] {
                        bundle
                    });
                }
                catch (Exception exception) { }
            }else
            {
                bundle = new Bundle();
                bundle.putInt(InAppBilling.sendRequest(0, 34), 2);
                bundle.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.lastItemId != null ? InAppBilling.lastItemId.getBytes() : null);
                bundle.putByteArray(InAppBilling.sendRequest(0, 40), InAppBilling.purchaseInfo != null ? InAppBilling.purchaseInfo.getBytes() : null);
                bundle.putByteArray(InAppBilling.sendRequest(0, 45), InAppBilling.purchaseExtra != null ? InAppBilling.purchaseExtra.getBytes() : null);
                String valueKey = InAppBilling.sendRequest(0, 41);
                byte valueBytes[];
                if (InAppBilling.purchaseValue != null)
                    valueBytes = InAppBilling.purchaseValue.getBytes();
                else
                    valueBytes = null;
                bundle.putByteArray(valueKey, valueBytes);
                bundle.putInt(InAppBilling.sendRequest(0, 36), 2);
                bundle.putInt(InAppBilling.sendRequest(0, 35), -3);
                try
                {
                    Class.forName(InAppBilling.sendRequest(5, 134)).getMethod(InAppBilling.sendRequest(0, 145), new Class[] {
                        android.os.Bundle.class
                    }).invoke(null, new Object[] {
                        bundle
                    });
                }
                catch (Exception exception) { }
                // In this branch the record and clear happen only after the bundle is sent.
                InAppBilling.getInstance().saveLastItem(8);
                InAppBilling.getInstance().clear();
            }
        }
    }

    @Override
    public final void handleBillingSupported(boolean supported)
    {
        // 0 means supported, 1 not supported.
        if (supported)
            InAppBilling.billingSupportStatus = 0;
        else
            InAppBilling.billingSupportStatus = 1;
    }

    @Override
    public final void handleRestoreResponse(Consts.ResponseCode responseCode)
    {
        if (responseCode == Consts.ResponseCode.RESULT_OK);
    }
}
