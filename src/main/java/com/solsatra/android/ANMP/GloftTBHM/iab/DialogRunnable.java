package com.solsatra.android.ANMP.GloftTBHM.iab;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.R;

/**
 * Shows the billing dialog with the generic failure title on the UI thread. The only code passed
 * is -3 (a failed purchase).
 */
class DialogRunnable implements Runnable
{
    private final int code;

    public DialogRunnable(int code)
    {
        this.code = code;
    }

    public void run()
    {
        if (code == -3)
            IABDialog.createDialog(GameActivity.getActivityContext(), R.string.iab_failure_title).show();
    }
}
