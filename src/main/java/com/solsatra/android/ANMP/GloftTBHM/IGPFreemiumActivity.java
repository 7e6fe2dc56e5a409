package com.solsatra.android.ANMP.GloftTBHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The in-game promotion page (the igp_page_url setting, for the "gamecode" and "language" extras)
 * with a close button. A progress dialog shows while the page loads and a toast tells of a page
 * that fails; once the page is up, the rewards are asked for (RewardsFetchTask). Closing answers
 * GameActivity's request 400. isActive stays true while the screen is up and is cleared before it
 * finishes, so GL2JNIView does not bring it back.
 */
public class IGPFreemiumActivity extends Activity implements RewardsCallback
{
    public static boolean isActive = false;
    /** Indexed by the game's language (GL2JNILib.GLang order). */
    static String[] languageCodes = { "EN", "FR", "DE", "ES", "IT", "JA", "KO", "RU", "ZH", "PT", "TR" };

    ProgressDialog progressDialog = null;
    WebView webView;
    ImageButton closeButton;
    int language;
    String gameCode;
    boolean rewardsRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isActive = true;
        language = getIntent().getIntExtra("language", 0);
        gameCode = getIntent().getStringExtra("gamecode");

        RelativeLayout layout = new RelativeLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new SilentChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                runOnUiThread(new ShowProgressTask(IGPFreemiumActivity.this, text(R.array.ads_loading)));
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                runOnUiThread(new DismissProgressTask(IGPFreemiumActivity.this));
                if (!rewardsRequested)
                {
                    rewardsRequested = true;
                    new Thread(new RewardsFetchTask(gameCode, language, IGPFreemiumActivity.this)).start();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                runOnUiThread(new DismissProgressTask(IGPFreemiumActivity.this));
                runOnUiThread(new ShowToastTask(IGPFreemiumActivity.this, text(R.array.igp_error)));
            }
        });
        layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        closeButton = new ImageButton(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnTouchListener(new FreemiumButtonTouchListener(this));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeButton, closeParams);
        setContentView(layout);

        webView.loadUrl(getString(R.string.igp_page_url).replace("GAME_CODE", gameCode).replace("LANG", languageCodes[language]));
    }

    private String text(int arrayId)
    {
        return getResources().getStringArray(arrayId)[language];
    }

    /** The close button (or Back): the screen goes and GameActivity gets its result. */
    void onButtonTapped()
    {
        isActive = false;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        onButtonTapped();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (isFinishing())
        {
            isActive = false;
        }
    }

    /** The body of a GET, or null when it fails or does not answer 200. */
    static String getHttpResponse(String url)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try
            {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    body.append(line).append('\n');
                }
                reader.close();
                return body.toString();
            }
            finally
            {
                connection.disconnect();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Dismisses and drops the current progress dialog (before a new one is shown). */
    static void dismissProgressDialog(IGPFreemiumActivity activity)
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
