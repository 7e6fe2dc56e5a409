/*
 * Queues each store answer on the Handler instead of handling it at once: a post method captures
 * its arguments in a Runnable, and the subclass's handle method runs later with them. The caller
 * goes on without waiting for the handling.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.os.Handler;

/**
 * Receives the store's answers. ResponseHandler hands them over through the post methods, which
 * run the matching handle method on the handler's thread.
 */
abstract class PurchaseObserver
{
    /**
     * Every post goes through this one Handler, so the answers are handled one at a time on its
     * Looper's thread, in the order they were posted.
     */
    private final Handler handler;

    public PurchaseObserver(Handler handler)
    {
        this.handler = handler;
    }

    abstract void handlePurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, String orderId, String notifyId);

    abstract void handlePurchaseResponse(Consts.ResponseCode code);

    abstract void handleBillingSupported(boolean supported);

    abstract void handleRestoreResponse(Consts.ResponseCode code);

    final void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId, final String orderId, final String notifyId)
    {
        // post only queues the Runnable, so handlePurchaseStateChange runs after this method has
        // returned, even when called on the handler's own thread.
        handler.post(new Runnable()
        {
            public void run()
            {
                handlePurchaseStateChange(purchaseState, itemId, orderId, notifyId);
            }
        });
    }

    final void postPurchaseResponse(final Consts.ResponseCode code)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                handlePurchaseResponse(code);
            }
        });
    }

    final void postBillingSupported(final boolean supported)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                handleBillingSupported(supported);
            }
        });
    }
}
