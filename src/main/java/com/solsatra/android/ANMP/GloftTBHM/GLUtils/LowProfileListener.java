package com.solsatra.android.ANMP.GloftTBHM.GLUtils;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the system bars in low-profile mode: sets it on the activity's window and sets it again
 * whenever the system clears it.
 */
public class LowProfileListener implements View.OnSystemUiVisibilityChangeListener
{
    private final View view;

    private LowProfileListener(View view)
    {
        this.view = view;
    }

    public static void registerListener(Activity activity)
    {
        View decorView = activity.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new LowProfileListener(decorView));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0)
        {
            view.setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
}
