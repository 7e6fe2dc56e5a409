package com.solsatra.android.ANMP.GloftTBHM.iab;

import org.json.JSONObject;

/**
 * One timed event of IABLogging: when it started and ended, two marks, a detail and named source,
 * target and status values. finish() takes the end time (the first call only); stop() also closes
 * the timer for further changes.
 */
class EventTimer
{
    private final int id;
    private final String key;
    private final String name;
    private final String info;
    private final long startTime;
    private long endTime = -1;
    private boolean stopped = false;
    private String detail = null;
    private final JSONObject source = new JSONObject();
    private final JSONObject target = new JSONObject();
    private final JSONObject status = new JSONObject();
    final StringBuilder startMark = new StringBuilder();
    final StringBuilder endMark = new StringBuilder();
    /**
     * Seconds from start to finish, 0 until finish.
     */
    double elapsed = 0.0D;

    public EventTimer(IABLogging logging, int id, String key, String name, String info)
    {
        this.id = id;
        this.key = key;
        this.name = name;
        this.info = info;
        startTime = System.currentTimeMillis();
    }

    void finish()
    {
        if (endTime < 0)
        {
            endTime = System.currentTimeMillis();
            elapsed = (endTime - startTime) / 1000.0D;
        }
    }

    void stop()
    {
        finish();
        stopped = true;
    }

    /**
     * mark is startMark or endMark.
     */
    void setMark(StringBuilder mark, String value)
    {
        if (!stopped)
        {
            mark.setLength(0);
            mark.append(value);
        }
    }

    void setDetail(String value)
    {
        if (!stopped)
            detail = value;
    }

    void setSource(String key, String value)
    {
        put(source, key, value);
    }

    void setTarget(String key, String value)
    {
        put(target, key, value);
    }

    void setStatus(String key, String value)
    {
        put(status, key, value);
    }

    private void put(JSONObject values, String key, String value)
    {
        if (stopped)
            return;
        try
        {
            values.put(key, value);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Milliseconds from start to finish, or up to now while the timer runs.
     */
    long getDuration()
    {
        return (endTime < 0 ? System.currentTimeMillis() : endTime) - startTime;
    }

    String getLabel()
    {
        return name;
    }

    /**
     * Everything recorded, as JSON text.
     */
    String getResult()
    {
        JSONObject result = new JSONObject();
        try
        {
            result.put("id", id);
            result.put("key", key);
            result.put("name", name);
            result.put("info", info);
            result.put("start", startMark.toString());
            result.put("end", endMark.toString());
            result.put("detail", detail);
            result.put("source", source);
            result.put("target", target);
            result.put("status", status);
            result.put("duration", getDuration());
        }
        catch (Exception e)
        {
        }
        return result.toString();
    }
}
