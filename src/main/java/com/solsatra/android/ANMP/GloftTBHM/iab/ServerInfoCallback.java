package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * Takes the billing server's list into InAppBilling. The list is text, one entry per line: a line
 * "productId=billingItemId" names the store's id of a product (into serverInfo), any other
 * non-empty line is the hash of a service that blocks purchases (into serviceHashes). A failed
 * request adds nothing, so purchases stay refused.
 */
class ServerInfoCallback
{
    private final InAppBilling billing;

    public ServerInfoCallback(InAppBilling billing)
    {
        this.billing = billing;
    }

    void onSuccess(String answer)
    {
        for (String line : answer.split("\n"))
        {
            String entry = line.trim();
            int equals = entry.indexOf('=');
            if (equals > 0)
            {
                if (billing.serverInfo != null)
                    billing.serverInfo.putBillingItemId(entry.substring(0, equals), entry.substring(equals + 1));
            }
            else if (entry.length() > 0)
            {
                synchronized (billing.serviceHashes)
                {
                    if (!billing.serviceHashes.contains(entry))
                        billing.serviceHashes.add(entry);
                }
            }
        }
    }

    void onFailure(Exception e)
    {
    }
}
