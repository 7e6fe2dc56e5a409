/*
 * Connects the game's purchase calls to a billing service. The constructor builds a purchase
 * observer sharing this helper's ServerInfo, creates a BillingService on the application context,
 * and registers the observer with ResponseHandler so billing responses reach it. requestPurchase
 * selects the item in ServerInfo, records state in InAppBilling, then calls the service.
 * Confirmations, restores and error dialogs go through the observer. GameActivity must already
 * hold a context when the constructor runs.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.iab.common.Base64;

import java.util.Locale;

public class GMPHelper extends BasePurchaseHelper
{
        public static final int STATE_INIT = 1;
        public static final int STATE_PENDING = 2;
        public static final int STATE_CONFIRMED = 3;
        public static final int STATE_FAILED = 4;
        public static final int STATE_CANCELLED_ERROR = 5;
        /**
         * Product id from the latest requestPurchase call; null until the first one.
         */
        String pendingItem;
        private Handler handler;
        private BillingService billingService;
        private IABPurchaseObserver purchaseObserver;
       
        public GMPHelper(ServerInfo serverInfo)
        {
            super(serverInfo);
            pendingItem = null;
            // new Handler() binds to the constructing thread's Looper, so the helper must be built
            // on a thread that has one, such as the UI thread.
            handler = new Handler();
            purchaseObserver = new IABPurchaseObserver(handler, serverInfo, this);
            billingService = new BillingService();
            billingService.setContext(GameActivity.getActivityContext().getApplicationContext());
            ResponseHandler.register(purchaseObserver);
    
        }
       
 /**
  * Builds a non-cancelable alert without showing it. With showCancel it uses a warning icon and
  * adds a second button handled by a CancelClickListener for this helper; otherwise only OK
  * appears, with an info icon.
  */
 Dialog createDialog(int titleId, int messageId, DialogInterface.OnClickListener listener, boolean showCancel)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.getActivityContext());
        if(showCancel)
            builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId).setCancelable(false).setPositiveButton(android.R.string.ok, listener).setNegativeButton(0x7f0500b5, new CancelClickListener(this));
        else
            builder.setTitle(titleId).setIcon(android.R.drawable.ic_dialog_info).setMessage(messageId).setCancelable(false).setPositiveButton(android.R.string.ok, listener);
        return builder.create();
    }
    

        /**
         * Fills %lang% and %region% from the default locale, lowercased. For example, a fr-CA
         * locale turns "x/%lang%_%region%" into "x/fr_ca". Strings without placeholders come back
         * unchanged, and a null text throws.
         */
        private static String replaceLanguageAndRegion(String text)
        {
            if(text.contains("%lang%") || text.contains("%region%"))
            {
                Locale locale = Locale.getDefault();
                return text.replace("%lang%", locale.getLanguage().toLowerCase())
                        .replace("%region%", locale.getCountry().toLowerCase());
            }else
            {
                return text;
            }
        }
    
        @Override
        public final void showError(int code, String msg)
        {

            // Code 5 drops msg and shows the observer's dialog for -3; other codes post msg and
            // code to the UI thread.
            if (code == 5)
            {
                IABPurchaseObserver.ShowDialog(-3);
            }else
            {
                GameActivity.getActivityContext().runOnUiThread(new PurchaseErrorNotifier(this, msg, code));
            }
        }

        @Override
        public final void confirmNotification(String notifyId)
        {
            IABPurchaseObserver observer = purchaseObserver;
            IABPurchaseObserver.sendNotifyConfirmation(notifyId);
        }

        @Override
        public final boolean isBillingSupported()
        {
            return billingService.checkBillingSupported();
        }

        @Override
        public final void restoreTransactions()
        {
            purchaseObserver.sendRestoreRequest();
        }

        /**
         * The payload is the billing id ServerInfo reports after selecting productID, or productID
         * itself when that is empty. The product id goes to the service Base64-encoded.
         * InAppBilling is updated before the service call, so the record is kept even when the
         * call returns false.
         */
        @Override
        public final boolean requestPurchase(String productID)
        {
            pendingItem = productID;
            mServerInfo.resetSelection();
            mServerInfo.selectItem(pendingItem);
            String developerPayload = mServerInfo.getBillingItemId();
            if(TextUtils.isEmpty(developerPayload))
                developerPayload = productID;
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            String encodedItem = Base64.encode(productID.getBytes());
            InAppBilling
                .getInstance().savePurchaseState(1);
            InAppBilling.getInstance();
            InAppBilling.saveNoGoogleReponse();
            InAppBilling.getInstance();
            InAppBilling.saveLastItem(1);
            return billingService.requestPurchase(developerPayload, encodedItem);
        }

        @Override
        public final boolean isSubscriptionSupported()
        {
            return billingService.checkSubscriptionSupported();
        }
}
