/*
 * Stand-in, not the real library: replaces the Plus +1 button of that era, which is not served. A
 * plain view: once initialized with a client, a URL and a request code, a click builds the +1
 * intent (URL and account) and hands it to the click listener, or starts it for that request code.
 * Before initialize a click does nothing.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class PlusOneButton extends View
{
    public static final String ACTION_PLUS_ONE = "com.google.android.gms.plus.PLUS_ONE";
    public static final String EXTRA_URL = "com.google.android.gms.plus.URL";
    public static final String EXTRA_ACCOUNT = "com.google.android.gms.plus.ACCOUNT";

    public interface OnPlusOneClickListener
    {
        void onPlusOneClick(Intent intent);
    }

    private int mSize;
    private int mAnnotation;
    private PlusClient mClient;
    private String mUrl;
    private int mRequestCode;
    private OnPlusOneClickListener mListener;

    public PlusOneButton(Context context)
    {
        super(context);
        setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                plusOne();
            }
        });
    }

    public void setSize(int size)
    {
        mSize = size;
    }

    public void setAnnotation(int annotation)
    {
        mAnnotation = annotation;
    }

    public void setOnPlusOneClickListener(OnPlusOneClickListener listener)
    {
        mListener = listener;
    }

    public void initialize(PlusClient plusClient, String url, int activityRequestCode)
    {
        mClient = plusClient;
        mUrl = url;
        mRequestCode = activityRequestCode;
    }

    private void plusOne()
    {
        if (mUrl == null)
        {
            return;
        }
        Intent intent = new Intent(ACTION_PLUS_ONE).putExtra(EXTRA_URL, mUrl);
        if (mClient != null && mClient.isConnected())
        {
            intent.putExtra(EXTRA_ACCOUNT, mClient.getAccountName());
        }
        if (mListener != null)
        {
            mListener.onPlusOneClick(intent);
        }
        else
        {
            ((Activity) getContext()).startActivityForResult(intent, mRequestCode);
        }
    }
}
