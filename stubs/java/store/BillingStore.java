/*
 * Stand-in, not the real thing: the app store's billing service, the store side that the game's
 * BillingService talks to. No store is reachable here, so this small in-process store answers
 * like a store whose user has not paid: billing (and subscriptions) are reported supported, and
 * every purchase request is refused with a non-OK response code (RESULT_ERROR). Only a test's own
 * call to answerNextPurchase makes it accept one request and then report that order PURCHASED
 * (or CANCELED) when asked for its purchase information.
 *
 * Answers go to the listener passed with each request, on the caller's thread.
 */
package store;

import java.util.Hashtable;

public final class BillingStore
{
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;
    public static final int PURCHASED = 0;
    public static final int CANCELED = 1;

    /**
     * The store's answers.
     */
    public interface Listener
    {
        void billingSupported(boolean supported);

        /**
         * Response code of a purchase request.
         */
        void purchaseAnswered(int responseCode);

        /**
         * A notification about an order; its purchase information can now be asked for.
         */
        void notified(String notifyId);

        /**
         * Purchase information of a notification: order state, product, order and the developer
         * payload that came with the request; receipt is the store's record of the order.
         */
        void purchaseInformation(int state, String productId, String orderId, String notifyId, String payload, String receipt);
    }

    private static final class Order
    {
        final int state;
        final String productId;
        final String orderId;
        final String notifyId;
        final String payload;
        final long time;

        Order(int state, String productId, String orderId, String notifyId, String payload, long time)
        {
            this.state = state;
            this.productId = productId;
            this.orderId = orderId;
            this.notifyId = notifyId;
            this.payload = payload;
            this.time = time;
        }
    }

    private static final Hashtable<String, Order> unconfirmed = new Hashtable<String, Order>();
    private static int orderCount = 0;
    private static int nextResponse = RESULT_ERROR;
    private static int nextState = CANCELED;

    private BillingStore()
    {
    }

    /**
     * A test's own call: the next purchase request is answered with responseCode; when that is
     * RESULT_OK the order is made and its notification reports state (PURCHASED or CANCELED).
     * After that one request the store refuses again.
     */
    public static synchronized void answerNextPurchase(int responseCode, int state)
    {
        nextResponse = responseCode;
        nextState = state;
    }

    public static boolean checkBillingSupported(Listener listener, boolean subscriptions)
    {
        listener.billingSupported(true);
        return true;
    }

    public static synchronized boolean requestPurchase(Listener listener, String productId, String payload)
    {
        int response = nextResponse;
        int state = nextState;
        nextResponse = RESULT_ERROR;
        nextState = CANCELED;
        listener.purchaseAnswered(response);
        if (response == RESULT_OK)
        {
            orderCount++;
            Order order = new Order(state, productId, "order-" + orderCount, "notify-" + orderCount, payload, System.currentTimeMillis());
            unconfirmed.put(order.notifyId, order);
            listener.notified(order.notifyId);
        }
        return true;
    }

    /**
     * Unknown or already confirmed notifications get no answer.
     */
    public static synchronized boolean getPurchaseInformation(Listener listener, String notifyId)
    {
        Order order = notifyId != null ? unconfirmed.get(notifyId) : null;
        if (order != null)
            listener.purchaseInformation(order.state, order.productId, order.orderId, order.notifyId, order.payload,
                    "order=" + order.orderId + ";product=" + order.productId + ";state=" + order.state + ";time=" + order.time);
        return true;
    }

    /**
     * A confirmed notification is not reported again.
     */
    public static synchronized boolean confirmNotifications(Listener listener, String[] notifyIds)
    {
        if (notifyIds != null)
            for (String notifyId : notifyIds)
                if (notifyId != null)
                    unconfirmed.remove(notifyId);
        return true;
    }
}
