package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * Carries the store's answers from BillingService to the registered observer. Answers that arrive
 * while no observer is registered are dropped.
 */
class ResponseHandler
{
    private static PurchaseObserver observer = null;

    /**
     * The last registered observer replaces any earlier one.
     */
    static synchronized void register(PurchaseObserver purchaseObserver)
    {
        observer = purchaseObserver;
    }

    private static synchronized PurchaseObserver getObserver()
    {
        return observer;
    }

    static void billingSupported(boolean supported)
    {
        PurchaseObserver purchaseObserver = getObserver();
        if (purchaseObserver != null)
            purchaseObserver.postBillingSupported(supported);
    }

    static void purchaseResponse(Consts.ResponseCode code)
    {
        PurchaseObserver purchaseObserver = getObserver();
        if (purchaseObserver != null)
            purchaseObserver.postPurchaseResponse(code);
    }

    static void purchaseStateChanged(Consts.PurchaseState purchaseState, String itemId, String orderId, String notifyId)
    {
        PurchaseObserver purchaseObserver = getObserver();
        if (purchaseObserver != null)
            purchaseObserver.postPurchaseStateChange(purchaseState, itemId, orderId, notifyId);
    }
}
