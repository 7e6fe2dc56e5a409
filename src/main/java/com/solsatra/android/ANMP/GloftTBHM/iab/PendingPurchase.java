package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * A purchase reported by the store that still has to be delivered to the game.
 */
class PendingPurchase
{
    final String notifyId;
    final String itemId;
    final String orderId;

    public PendingPurchase(String notifyId, String itemId, String orderId)
    {
        this.notifyId = notifyId;
        this.itemId = itemId;
        this.orderId = orderId;
    }

    /**
     * The notification id, or the order id when there is none; never null.
     */
    public String getId()
    {
        if (notifyId != null)
            return notifyId;
        return String.valueOf(orderId);
    }
}
