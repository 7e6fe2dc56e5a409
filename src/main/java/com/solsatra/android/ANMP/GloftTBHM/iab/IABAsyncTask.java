/*
 * Gives subclasses an abstract doInBackground(Bundle) and a final execute that starts a new Thread
 * running a BackgroundWorker built from this task and the bundle. postProgress forwards values to
 * the UI thread.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class IABAsyncTask
{
    Context context=null;
    boolean cancelled=false;
    
    public IABAsyncTask()
    {
        cancelled = false;
    }

    protected static void onCancelled()
    {
    }

    protected static void onPostExecute()
    {
    }

    private static void onPreExecute()
    {
    }

    // Hands the value to the UI thread, only when an activity context is attached
    private void postProgress(Integer progress)
    {
        if (context != null)
            ((Activity) context).runOnUiThread(new ProgressRunnable(this, progress));
    }

    private void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    protected abstract Integer doInBackground(Bundle bundle);

    /**
     * Every call starts a separate thread, and nothing stops a second call while the first is
     * running.
     */
    public final void execute(Bundle bundle,Context context)
    {
        this.context=null;
           
        (new Thread(new BackgroundWorker(this, bundle))).start();
    }

    private boolean isCancelled()
    {
        return cancelled;
    }

}
