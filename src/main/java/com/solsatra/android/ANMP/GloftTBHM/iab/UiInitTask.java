package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * The first billing check, posted to the UI thread: there GMPHelper can be built, because its
 * Handler needs the thread's Looper.
 */
class UiInitTask implements Runnable
{
    private final InAppBilling billing;

    public UiInitTask(InAppBilling billing)
    {
        this.billing = billing;
    }

    public void run()
    {
        billing.handleAction(0);
    }
}
