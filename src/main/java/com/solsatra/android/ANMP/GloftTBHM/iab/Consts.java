package com.solsatra.android.ANMP.GloftTBHM.iab;

/**
 * Answers of the store's billing service, in the store's numbering (the ordinal is the number the
 * store sends).
 */
class Consts
{
    /**
     * Answer to a request: 0 is OK, anything else is a refusal or a failure.
     */
    enum ResponseCode
    {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * Numbers the store does not define count as RESULT_ERROR.
         */
        static ResponseCode valueOf(int code)
        {
            ResponseCode[] values = values();
            if (code < 0 || code >= values.length)
                return RESULT_ERROR;
            return values[code];
        }
    }

    /**
     * State of an order in the store's purchase information.
     */
    enum PurchaseState
    {
        PURCHASED,
        CANCELED,
        REFUNDED;

        /**
         * Numbers the store does not define count as CANCELED.
         */
        static PurchaseState valueOf(int state)
        {
            PurchaseState[] values = values();
            if (state < 0 || state >= values.length)
                return CANCELED;
            return values[state];
        }
    }
}
