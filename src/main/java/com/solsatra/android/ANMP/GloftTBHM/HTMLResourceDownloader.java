/*
 * Saves one web page into a local directory. download() first deletes the files already in
 * outputDir, then fetches url and writes each line to outputDir/fileName. Each line passes through
 * localizeImages: for an image-map tag, it saves the first http address to a file in the same
 * directory and rewrites the line to name that file. hasError reports the outcome, and downloaded
 * tells whether any image byte was written.
 */
package com.solsatra.android.ANMP.GloftTBHM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class HTMLResourceDownloader
{   
    private String url;
    private String outputDir;
    private String fileName;
    public ArrayList<String> resources;
    private boolean hasError;
    
    public HTMLResourceDownloader(String webPage, String output, String name)
    {
        // Starts true. Only download() clears it, once the page answers 200; an image that then
        // fails sets it again.
        hasError = true;
        url = webPage;
        outputDir = output;
        fileName = name;
        resources = new ArrayList<String>();
    }
    
    // Downloads the image referenced by an image-map line and points the line at the local copy
    private String localizeImages(String textLine)
    {
        String localizedTextLine = textLine;
        // Only lines holding both "<img" and "usemap" are touched, and only the first http address
        // in them.
        if (localizedTextLine.contains("<img") && localizedTextLine.contains("usemap"))
        {
            int httpIndex = localizedTextLine.indexOf("http");
            
            if (httpIndex != -1)
            {
                int htmlEnding = httpIndex;
                // A line with no quote after the address throws StringIndexOutOfBoundsException;
                // download() catches it and sets hasError.
                while (localizedTextLine.charAt(htmlEnding) != '"')
                {
                    htmlEnding++;
                }
                String subLine = localizedTextLine.substring(httpIndex, htmlEnding);
                downloadFile(subLine, outputDir + "/" + toLocal(subLine));
                // replace swaps every occurrence of the address in the line, not just the first.
                localizedTextLine = localizedTextLine.replace(subLine, toLocal(subLine));
            }
        }

        return localizedTextLine;
    }
    
    /** Set once any image byte is written. */
    boolean downloaded = false;
    private void downloadFile(String fileURL, String toLocalFile)
    {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try
        {
            URLConnection connection = new URL(fileURL).openConnection();

            bis = new BufferedInputStream(connection.getInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(toLocalFile));

            int c;
            // Copies one byte at a time through buffered streams. An IOException sets hasError,
            // but download() goes on with the next lines.
            while ((c = bis.read()) != -1)
            {
                bos.write(c);
                downloaded = true;
            }

            bos.flush();
        }
        catch (IOException e)
        {
            hasError = true;
            e.printStackTrace();
        }
        finally
        {
            close(bos);
            close(bis);
        }
    }

    /** Closes a stream that may not have been opened, on every path of a download. */
    private static void close(Closeable stream)
    {
        try
        {
            if (stream != null)
                stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    static String toLocal(String url)
    {
        return url.substring(url.lastIndexOf('/') + 1);
    }
    
    public final void download()
    {
        File file;
        URL createdURL;
        PrintWriter printWriter = null;
        BufferedReader input = null;

        file = new File(outputDir);
        
        file.mkdirs();
        
        try
        {
            if (file.isDirectory())
            {
                String[] fileChildren = file.list();
                // Only direct children are deleted; File.delete fails on a non-empty subdirectory,
                // so it stays.
                for (int i = 0; i < fileChildren.length; i++)
                {
                    new File(file, fileChildren[i]).delete();
                }
            }

            // The output file is created before the request, so it exists even when the page
            // fails.
            printWriter = new PrintWriter(new FileWriter(outputDir + "/" + fileName));
            createdURL = new URL(url);
            HttpURLConnection reportConnection = (HttpURLConnection) createdURL.openConnection();
            final int responseCode = reportConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                hasError = false;
                input = new BufferedReader(new InputStreamReader(
                        reportConnection.getInputStream()));
                String inputLine;
                while ((inputLine = input.readLine()) != null)
                {
                    printWriter.println(localizeImages(inputLine));
                    
                }
            }
            else 
            {
                input = null;
                // A 404 leaves hasError as it was: true on a first call, but false if an earlier
                // download() on this object succeeded.
                if(responseCode != HttpURLConnection.HTTP_NOT_FOUND)
                    hasError = true;
            }
        }
        catch (Exception e)
        {
            hasError = true;   
            e.printStackTrace();
        }
        finally
        {
            close(input);
            close(printWriter);
        }
    }
    public final boolean hasError()
    {
        return hasError;
    }
}
