package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.os.Bundle;

/**
 * Runs an IABAsyncTask's work on its own thread, then its onCancelled or onPostExecute.
 */
class BackgroundWorker implements Runnable
{
    private final IABAsyncTask task;
    private final Bundle bundle;

    public BackgroundWorker(IABAsyncTask task, Bundle bundle)
    {
        this.task = task;
        this.bundle = bundle;
    }

    public void run()
    {
        task.doInBackground(bundle);
        if (task.cancelled)
            IABAsyncTask.onCancelled();
        else
            IABAsyncTask.onPostExecute();
    }
}
