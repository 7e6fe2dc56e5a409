package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.view.View;

/**
 * First button of a confirm IABDialog: the choice is taken and the dialog closes.
 */
class ConfirmClickListener implements View.OnClickListener
{
    private final IABDialog dialog;

    public ConfirmClickListener(IABDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
