package com.solsatra.android.ANMP.GloftTBHM.iab;

import java.util.Enumeration;

/**
 * Delivers the queued purchases one by one: each becomes InAppBilling's last purchase and goes to
 * the game through the observer's sendRestoreRequest. Ends when the queue is empty.
 */
class PendingPurchaseWorker implements Runnable
{
    private final IABPurchaseObserver observer;

    public PendingPurchaseWorker(IABPurchaseObserver observer)
    {
        this.observer = observer;
    }

    public void run()
    {
        while (true)
        {
            // enqueuePurchase holds the same lock while it adds.
            synchronized (observer)
            {
                Enumeration<String> ids = IABPurchaseObserver.pendingPurchases.keys();
                if (!ids.hasMoreElements())
                    return;
                String id = ids.nextElement();
                PendingPurchase purchase = IABPurchaseObserver.pendingPurchases.get(id);
                InAppBilling.lastNotifyId = purchase.notifyId;
                InAppBilling.lastItemId = purchase.itemId;
                InAppBilling.lastOrderId = purchase.orderId;
                observer.sendRestoreRequest();
                IABPurchaseObserver.pendingPurchases.remove(id);
            }
        }
    }
}
