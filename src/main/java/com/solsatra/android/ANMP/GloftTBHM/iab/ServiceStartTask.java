package com.solsatra.android.ANMP.GloftTBHM.iab;

import com.solsatra.android.ANMP.GloftTBHM.iab.utils.SUtils;

/**
 * Watches a purchase saved as STATE_ACTIVE. It ends as soon as the purchase has left that state
 * or the record is no longer pending. If neither happens within DEFAULT_TIMEOUT and a notification of
 * the store is saved, BillingService is asked again for its purchase information.
 */
class ServiceStartTask implements Runnable
{
    private static final int CHECK_INTERVAL_MS = 1000;
    public ServiceStartTask(InAppBilling billing)
    {
    }

    public void run()
    {
        try
        {
            for (int waited = 0; waited < InAppBilling.DEFAULT_TIMEOUT; waited += CHECK_INTERVAL_MS)
            {
                Thread.sleep(CHECK_INTERVAL_MS);
                if (InAppBilling.purchaseState != InAppBilling.STATE_ACTIVE || !InAppBilling.isPending())
                    return;
            }
            String notifyId = InAppBilling.getSavedNotify();
            if (notifyId != null)
                InAppBilling.getGooglePurchaseInfo(SUtils.getContext(), notifyId);
        }
        catch (Exception e)
        {
        }
    }
}
