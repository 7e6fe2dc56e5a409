package com.solsatra.android.ANMP.GloftTBHM.iab;

import java.util.Hashtable;

/**
 * The game's billing items as its server lists them: for each product id the item id that the
 * store knows it by. It also keeps the item InAppBilling is busy with and the selection that
 * GMPHelper makes before a purchase.
 */
public class ServerInfo
{
    private final Hashtable<String, String> billingItemIds = new Hashtable<String, String>();
    private String itemId = null;
    private String selectedItem = null;

    /**
     * Filled from the server's list (ServerInfoCallback).
     */
    void putBillingItemId(String productId, String billingItemId)
    {
        billingItemIds.put(productId, billingItemId);
    }

    public void setItemId(String productId)
    {
        itemId = productId;
    }

    public void resetSelection()
    {
        selectedItem = null;
    }

    public void selectItem(String productId)
    {
        selectedItem = productId;
    }

    /**
     * The store's id of the selected item (of the current item when nothing is selected), or null
     * when the server listed none for it.
     */
    public String getBillingItemId()
    {
        String productId = selectedItem != null ? selectedItem : itemId;
        if (productId == null)
            return null;
        return billingItemIds.get(productId);
    }
}
