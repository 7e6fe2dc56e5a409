package com.solsatra.android.ANMP.GloftTBHM.installer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * Prepares the game's data folder under the app's own storage and stores its path as "SDFolder"
 * in the preferences named mPreferencesName. Answers 1 when the folder is ready; any other result
 * makes the game exit. sbStarted is true from the start until it finishes.
 */
public class GameInstaller extends Activity
{
    public static boolean sbStarted = false;
    public static String mPreferencesName = "GameInstaller";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sbStarted = true;

        File folder = getExternalFilesDir(null);
        if (folder == null)
        {
            // no external storage: the app's internal files
            folder = getFilesDir();
        }
        if (folder.isDirectory() || folder.mkdirs())
        {
            getSharedPreferences(mPreferencesName, Context.MODE_PRIVATE).edit()
                    .putString("SDFolder", folder.getAbsolutePath()).commit();
            setResult(1);
        }
        else
        {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void finish()
    {
        sbStarted = false;
        super.finish();
    }
}
