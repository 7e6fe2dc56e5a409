/*
 * Stand-in, not the real library: replaces the Plus client of that era (not served). It connects
 * as the account signed in to PlayServicesStandIn and looks people up there; answers to listeners
 * are posted to the main looper. Every call but connect/disconnect/isConnected throws
 * IllegalStateException when not connected.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.PlayServicesStandIn;
import com.google.android.gms.common.StandInClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public final class PlusClient extends StandInClient
{
    /** loadPeople's only collection: the people in the account's circles. */
    public static final int COLLECTION_VISIBLE = 0;

    public interface OnPersonLoadedListener
    {
        void onPersonLoaded(ConnectionResult status, Person person);
    }

    public interface OnPeopleLoadedListener
    {
        void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
    }

    public static final class Builder
    {
        private final ConnectionCallbacks mCallbacks;
        private final OnConnectionFailedListener mFailedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener)
        {
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public PlusClient build()
        {
            return new PlusClient(mCallbacks, mFailedListener);
        }
    }

    private PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
    {
        super(callbacks, failedListener);
    }

    /** The stand-in names each account by its id. */
    public String getAccountName()
    {
        return account().getId();
    }

    /** Forgets the account chosen on the sign-in screen: it must sign in again. */
    public void clearDefaultAccount()
    {
        account();
        PlayServicesStandIn.signOut();
    }

    public void loadPerson(final OnPersonLoadedListener listener, String personId)
    {
        account();
        final Person person = PlayServicesStandIn.account(personId);
        final ConnectionResult status = new ConnectionResult(person == null ? ConnectionResult.INTERNAL_ERROR : ConnectionResult.SUCCESS, null);
        PlayServicesStandIn.post(new Runnable()
        {
            public void run()
            {
                listener.onPersonLoaded(status, person);
            }
        });
    }

    public void loadPeople(final OnPeopleLoadedListener listener, int collection)
    {
        PlayServicesStandIn.Account account = account();
        final PersonBuffer buffer;
        if (collection == COLLECTION_VISIBLE)
        {
            List<Person> people = new ArrayList<Person>();
            for (String id : account.getCircle())
            {
                Person person = PlayServicesStandIn.account(id);
                if (person != null)
                {
                    people.add(person);
                }
            }
            buffer = new PersonBuffer(people);
        }
        else
        {
            buffer = null;
        }
        final ConnectionResult status = new ConnectionResult(buffer == null ? ConnectionResult.INTERNAL_ERROR : ConnectionResult.SUCCESS, null);
        PlayServicesStandIn.post(new Runnable()
        {
            public void run()
            {
                listener.onPeopleLoaded(status, buffer, null);
            }
        });
    }
}
