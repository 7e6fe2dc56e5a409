package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.content.DialogInterface;

/**
 * Negative button of GMPHelper's dialogs: the user gives up the item the helper was buying.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
    private final GMPHelper helper;

    public CancelClickListener(GMPHelper helper)
    {
        this.helper = helper;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        helper.pendingItem = null;
        dialog.dismiss();
    }
}
