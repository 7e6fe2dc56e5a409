package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.view.View;

/**
 * Middle button of a progress IABDialog: the wait is given up and the dialog closes.
 */
class AbortClickListener implements View.OnClickListener
{
    private final IABDialog dialog;

    public AbortClickListener(IABDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
