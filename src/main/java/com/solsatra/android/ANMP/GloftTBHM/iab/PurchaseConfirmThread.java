package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * The store accepted the purchase request (RESULT_OK); its purchase information follows as a
 * state change. The purchase still saved as STATE_ACTIVE is saved as STATE_PURCHASED: answered by
 * the store and still pending until the game confirms it. Nothing is delivered here.
 */
class PurchaseConfirmThread implements Runnable
{
    private final IABPurchaseObserver observer;

    public PurchaseConfirmThread(IABPurchaseObserver observer)
    {
        this.observer = observer;
    }

    public void run()
    {
        // The observer's state-change handling holds the same lock, so a state it has already
        // saved (or cleared) is not overwritten.
        synchronized (observer)
        {
            if (InAppBilling.isPending())
            {
                InAppBilling.load();
                if (InAppBilling.purchaseState == InAppBilling.STATE_ACTIVE)
                    InAppBilling.getInstance().savePurchaseState(InAppBilling.STATE_PURCHASED);
            }
        }
    }
}
