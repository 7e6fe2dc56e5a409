package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * What InAppBilling asks of a purchase helper. The helper works with the item list in ServerInfo.
 */
public abstract class BasePurchaseHelper
{
    protected ServerInfo mServerInfo;

    public BasePurchaseHelper(ServerInfo serverInfo)
    {
        mServerInfo = serverInfo;
    }

    abstract void showError(int code, String msg);

    abstract void confirmNotification(String notifyId);

    abstract boolean isBillingSupported();

    abstract void restoreTransactions();

    abstract boolean requestPurchase(String productId);

    abstract boolean isSubscriptionSupported();

    /**
     * Data kept for the engine's action 7. Purchase results reach the engine as bundles instead, so
     * a helper keeps none and this answers null.
     */
    String getResponseData()
    {
        return null;
    }
}
