package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * Carries a progress value of an IABAsyncTask to the UI thread. IABAsyncTask defines no progress
 * callback, so the value reaches nothing there.
 */
class ProgressRunnable implements Runnable
{
    public ProgressRunnable(IABAsyncTask task, Integer progress)
    {
    }

    public void run()
    {
    }
}
