package com.solsatra.android.ANMP.GloftTBHM.iab;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Requests to the game's billing server. Each request runs on its own thread and answers its
 * callback there.
 */
public class IABRequestHandler
{
    private static final int TIMEOUT_MS = 10000;
    private static IABRequestHandler instance = null;

    public static synchronized IABRequestHandler getInstance()
    {
        if (instance == null)
            instance = new IABRequestHandler();
        return instance;
    }

    /**
     * A GET of url (the caller sends no body). Any failure (a bad URL, no answer within the
     * timeouts, an HTTP status other than 200) goes to callback.onFailure.
     */
    public void doRequest(final String url, final String body, final ServerInfoCallback callback)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                String answer;
                try
                {
                    answer = fetch(url);
                }
                catch (Exception e)
                {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(answer);
            }
        }).start();
    }

    private static String fetch(String url) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        try
        {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0)
                data.write(buffer, 0, count);
            in.close();
            return new String(data.toByteArray(), StandardCharsets.UTF_8);
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * SHA-256 of the UTF-8 text as lowercase hex.
     */
    public String SHA256(String text)
    {
        try
        {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
