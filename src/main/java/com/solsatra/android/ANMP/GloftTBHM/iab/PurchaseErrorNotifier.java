package com.solsatra.android.ANMP.GloftTBHM.iab;

import com.solsatra.android.ANMP.GloftTBHM.R;

/**
 * Shows why a purchase was not made, on the UI thread: code 1 the item cannot be bought (billing
 * unsupported, purchases blocked, or the request failed), code 2 billing is not available, code 3
 * an earlier purchase is still pending. Nothing is delivered to the game.
 */
class PurchaseErrorNotifier implements Runnable
{
    private final GMPHelper helper;
    private final int code;

    /**
     * msg is the item id; the messages do not name it.
     */
    public PurchaseErrorNotifier(GMPHelper helper, String msg, int code)
    {
        this.helper = helper;
        this.code = code;
    }

    public void run()
    {
        int title;
        int message;
        if (code == 2)
        {
            title = R.string.iab_error_unavailable_title;
            message = R.string.iab_error_unavailable_message;
        }
        else if (code == 3)
        {
            title = R.string.iab_error_pending_title;
            message = R.string.iab_error_pending_message;
        }
        else
        {
            title = R.string.iab_error_failed_title;
            message = R.string.iab_error_failed_message;
        }
        helper.createDialog(title, message, null, false).show();
    }
}
