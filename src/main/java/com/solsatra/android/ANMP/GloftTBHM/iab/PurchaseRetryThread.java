package com.solsatra.android.ANMP.GloftTBHM.iab;

import com.solsatra.android.ANMP.GloftTBHM.iab.utils.SUtils;

import java.util.Hashtable;

/**
 * The engine did not know the item of a purchase the store reported. After a pause the store is
 * asked again for the purchase information of that notification, at most MAX_RETRIES times per
 * notification.
 */
class PurchaseRetryThread implements Runnable
{
    private static final int RETRY_DELAY_MS = 5000;
    private static final int MAX_RETRIES = 3;
    private static final Hashtable<String, Integer> retries = new Hashtable<String, Integer>();
    private final String notifyId;

    public PurchaseRetryThread(IABPurchaseObserver observer, String notifyId)
    {
        this.notifyId = notifyId;
    }

    public void run()
    {
        String key = String.valueOf(notifyId);
        synchronized (retries)
        {
            Integer count = retries.get(key);
            int done = count != null ? count.intValue() : 0;
            if (done >= MAX_RETRIES)
                return;
            retries.put(key, Integer.valueOf(done + 1));
        }
        try
        {
            Thread.sleep(RETRY_DELAY_MS);
            InAppBilling.getGooglePurchaseInfo(SUtils.getContext(), notifyId);
        }
        catch (Exception e)
        {
        }
    }
}
