/*
 * Stand-in, not the real library: replaces the Plus person of that era, which is not served.
 */
package com.google.android.gms.plus.model.people;

public interface Person
{
    String getId();

    String getDisplayName();

    int getGender();

    boolean hasImage();

    Image getImage();

    interface Image
    {
        String getUrl();
    }
}
