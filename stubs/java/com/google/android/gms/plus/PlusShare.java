/*
 * Stand-in, not the real library: replaces the Plus share builder of that era, which is not
 * served. The intent carries every value set, and the sending account when the client is connected.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder keeps one share intent: each setter writes its extras into it, and calling a setter
 * again replaces the values set before. getIntent hands out a new Intent built from it, so setter
 * calls made afterwards do not change an intent already returned. createPerson gives recipients in
 * the form setRecipients reads, through getId and getDisplayName.
 */
public final class PlusShare
{
    public static final String ACTION_SHARE = "com.google.android.gms.plus.SHARE";
    public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";
    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.gms.plus.CONTENT_DEEP_LINK_ID";
    public static final String EXTRA_CALL_TO_ACTION_LABEL = "com.google.android.gms.plus.CALL_TO_ACTION_LABEL";
    public static final String EXTRA_CALL_TO_ACTION_URL = "com.google.android.gms.plus.CALL_TO_ACTION_URL";
    public static final String EXTRA_CALL_TO_ACTION_DEEP_LINK_ID = "com.google.android.gms.plus.CALL_TO_ACTION_DEEP_LINK_ID";
    public static final String EXTRA_RECIPIENT_IDS = "com.google.android.gms.plus.RECIPIENT_IDS";
    public static final String EXTRA_RECIPIENT_NAMES = "com.google.android.gms.plus.RECIPIENT_NAMES";
    public static final String EXTRA_SENDER = "com.google.android.gms.plus.SENDER";

    private PlusShare()
    {
    }

    /** A recipient given by id and name; it carries no image. Gender unknown (-1). */
    public static Person createPerson(String id, String displayName)
    {
        return new PlayServicesStandIn.Account(id, displayName, -1, null);
    }

    public static final class Builder
    {
        private final Intent mIntent = new Intent(ACTION_SHARE);

        public Builder(Activity launchingActivity, PlusClient plusClient)
        {
            if (plusClient != null && plusClient.isConnected())
            {
                mIntent.putExtra(EXTRA_SENDER, plusClient.getAccountName());
            }
        }

        public Builder setText(String text)
        {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String mimeType)
        {
            mIntent.setType(mimeType);
            return this;
        }

        public Builder setContentUrl(Uri uri)
        {
            mIntent.putExtra(EXTRA_CONTENT_URL, uri);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId)
        {
            mIntent.putExtra(EXTRA_CALL_TO_ACTION_LABEL, label);
            mIntent.putExtra(EXTRA_CALL_TO_ACTION_URL, uri);
            mIntent.putExtra(EXTRA_CALL_TO_ACTION_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId)
        {
            mIntent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setRecipients(List<Person> recipients)
        {
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();
            for (Person person : recipients)
            {
                ids.add(person.getId());
                names.add(person.getDisplayName());
            }
            mIntent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
            mIntent.putStringArrayListExtra(EXTRA_RECIPIENT_NAMES, names);
            return this;
        }

        public Intent getIntent()
        {
            return new Intent(mIntent);
        }
    }
}
