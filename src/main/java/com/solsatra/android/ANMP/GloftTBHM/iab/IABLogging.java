/*
 * Keeps EventTimer objects in a table keyed by caller-chosen strings, with per-key operations that
 * start, annotate, stop and query them. Every keyed operation does nothing for a null or empty
 * key, or one with no timer. Queries then return 0.0, -1 or an empty string. Each new timer takes
 * the next id from a counter. LogInfo separately forwards non-empty messages to
 * InAppBilling.sendLimitedRequest. getInstance creates one shared instance on first use.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.text.TextUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class IABLogging
{
    private static IABLogging instance;
    /**
     * Incremented before each use, so the first timer gets id 100001.
     */
    private int idCounter;
    /**
     * Hashtable rejects null keys; the isEmpty guards keep a null key from reaching it.
     */
    private Hashtable<String, EventTimer> timers;
    
    public IABLogging()
    {
        idCounter = 100000;
        timers = new Hashtable<String, EventTimer>();
    }

    /**
     * Sends 16 plus both ints and the message; an empty message sends nothing. Any exception is
     * swallowed, so a logging failure never reaches the caller.
     */
    private static void LogInfo(int first, int second, String message)
    {
        try
        {
            new JSONObject();
        	if (!TextUtils.isEmpty(message))
        	{
	    		InAppBilling.getInstance();
	    		InAppBilling.sendLimitedRequest(16, first, second, message);
        	}
        	return;
        }
        catch (Exception e)
        {
        }
    }
    
    private void endTimer(String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key)))
        {
          EventTimer timer = this.timers.get(key);
          timer.finish();
        }
    }
    
    private void setDetail(String detail, String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key)))
        {
          EventTimer timer = this.timers.get(key);
          timer.setDetail(detail);
        }
    }
    
    /**
     * Reusing a key replaces the old timer without finishing it. The counter advances either way,
     * so ids stay unique even across replacements.
     */
    private void startTimer(String name, String info, String key)
    {
        if (!TextUtils.isEmpty(key))
        {
          this.idCounter = (1 + this.idCounter);
          this.timers.put(key, new EventTimer(this, this.idCounter, key, name, info));
        }
    }
    
    /**
     * Calls finish before reading elapsed, so querying also ends the timer.
     */
    private double getElapsed(String key)
    {
        double elapsed;
        if ((TextUtils.isEmpty(key)) || (!this.timers.containsKey(key)))
        {
          elapsed = 0.0D;
        }
        else
        {
          EventTimer timer = this.timers.get(key);
          timer.finish();
          elapsed = timer.elapsed;
        }
        return elapsed;
    }
    
    /**
     * Passes the timer's own startMark field as the mark to set; setEndMark does the same with
     * endMark.
     */
    private void setStartMark(String value, String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key)))
        {
          EventTimer timer = this.timers.get(key);
          timer.setMark(timer.startMark, value);
        }
    }
    
    private void setSource(String name, String value, String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key)))
        {
          EventTimer timer = this.timers.get(key);
          timer.setSource(name, value);
        }
    }
    
    /**
     * -1 marks a missing timer, so callers can tell it apart from a zero duration.
     */
    private long getDuration(String key)
    {
        long duration;
        if ((TextUtils.isEmpty(key)) || (!this.timers.containsKey(key)))
        {
          duration = -1L;
        }
        else
        {
          EventTimer timer = this.timers.get(key);
          duration = timer.getDuration();
        }
        return duration;
    }

    private void setEndMark(String value, String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key)))
        {
          EventTimer timer = this.timers.get(key);
          timer.setMark(timer.endMark, value);
        }
    }
    
    private void setTarget(String name, String value, String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key)))
        {
          EventTimer timer = this.timers.get(key);
          timer.setTarget(name, value);
        }
    }
    
    private void removeTimer(String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key))) {
          this.timers.remove(key);
    	}
    
    }
    
    private void setStatus(String name, String value, String key)
    {
        if ((!TextUtils.isEmpty(key)) && (this.timers.containsKey(key)))
        {
          EventTimer timer = this.timers.get(key);
          timer.setStatus(name, value);
        }
    }
    
    /**
     * Calls stop, not finish as getElapsed does, then returns the timer's result string.
     */
    private String stopTimer(String key)
    {
        EventTimer timer;
        String result;
    
        if (TextUtils.isEmpty(key))
        {
          result = "";
        }
        else if (this.timers.containsKey(key))
        {
          timer = this.timers.get(key);
          timer.stop();
          result = timer.getResult();
        }
        else
        {
          result = "";
        }
        
    
        return result;
    }
    
    private String getLabel(String key)
    {
        String label;
        if (TextUtils.isEmpty(key))
        {
          label = "";
        }
        else if (this.timers.containsKey(key))
        {
          EventTimer timer = this.timers.get(key);
          label = timer.getLabel();
        }
        else
        {
          label = "";
        }
        
        return label;
    }
    
    public static IABLogging getInstance()
    {
        if (instance == null) {
          instance = new IABLogging();
        }
        return instance;
    }

    
   }
