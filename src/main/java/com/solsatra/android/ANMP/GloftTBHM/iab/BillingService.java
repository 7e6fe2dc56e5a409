package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import store.BillingStore;

/**
 * The game's side of the store's billing service. GMPHelper keeps one as a plain object for its
 * requests; Android runs it as a service for the intents that ask for purchase information
 * (action sendRequest(0, 2), notification id under sendRequest(0, 7)) and that confirm
 * notifications (action sendRequest(0, 1), ids under sendRequest(0, 7)). The store's answers go
 * through ResponseHandler to the observer.
 */
public class BillingService extends Service implements BillingStore.Listener
{
    private Context context = null;

    /**
     * The context that store notifications start this service from.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if (InAppBilling.sendRequest(0, 2).equals(action))
                BillingStore.getPurchaseInformation(this, intent.getStringExtra(InAppBilling.sendRequest(0, 7)));
            else if (InAppBilling.sendRequest(0, 1).equals(action))
                BillingStore.confirmNotifications(this, intent.getStringArrayExtra(InAppBilling.sendRequest(0, 7)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Only sends the check; the answer arrives at the observer's handleBillingSupported.
     */
    public boolean checkBillingSupported()
    {
        return BillingStore.checkBillingSupported(this, false);
    }

    public boolean checkSubscriptionSupported()
    {
        return BillingStore.checkBillingSupported(this, true);
    }

    /**
     * Only sends the request; the store answers with a response code and, for an accepted
     * request, a notification.
     */
    public boolean requestPurchase(String storeItemId, String payload)
    {
        return BillingStore.requestPurchase(this, storeItemId, payload);
    }

    public void billingSupported(boolean supported)
    {
        ResponseHandler.billingSupported(supported);
    }

    public void purchaseAnswered(int responseCode)
    {
        ResponseHandler.purchaseResponse(Consts.ResponseCode.valueOf(responseCode));
    }

    /**
     * The notification id is saved first, so that a purchase whose information never arrives is
     * asked for again at the next start (InAppBilling.init).
     */
    public void notified(String notifyId)
    {
        InAppBilling.saveNotify(notifyId);
        InAppBilling.getGooglePurchaseInfo(context, notifyId);
    }

    public void purchaseInformation(int state, String productId, String orderId, String notifyId, String payload, String receipt)
    {
        InAppBilling.purchaseInfo = receipt;
        InAppBilling.purchaseExtra = payload;
        ResponseHandler.purchaseStateChanged(Consts.PurchaseState.valueOf(state), productId, orderId, notifyId);
    }
}
