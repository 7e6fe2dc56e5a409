/*
 * Stand-in, not the real library: replaces the Plus person buffer of that era, which is not
 * served. A list of people that cannot be read once closed.
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public final class PersonBuffer
{
    private List<Person> mPeople;

    public PersonBuffer(List<? extends Person> people)
    {
        mPeople = new ArrayList<Person>(people);
    }

    public int getCount()
    {
        return mPeople == null ? 0 : mPeople.size();
    }

    public Person get(int position)
    {
        if (mPeople == null)
        {
            throw new IllegalStateException("PersonBuffer is closed");
        }
        return mPeople.get(position);
    }

    public void close()
    {
        mPeople = null;
    }
}
