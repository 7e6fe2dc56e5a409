package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.view.View;

/**
 * Middle button of a simple IABDialog: closes it.
 */
class DismissClickListener implements View.OnClickListener
{
    private final IABDialog dialog;

    public DismissClickListener(IABDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
