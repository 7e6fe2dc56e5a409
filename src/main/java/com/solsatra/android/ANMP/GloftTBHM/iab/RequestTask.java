package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * Runs one engine action off the engine's thread.
 */
class RequestTask implements Runnable
{
    private final InAppBilling billing;
    private final int action;

    public RequestTask(InAppBilling billing, int action)
    {
        this.billing = billing;
        this.action = action;
    }

    public void run()
    {
        billing.handleAction(action);
    }
}
