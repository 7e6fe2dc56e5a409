package com.solsatra.android.ANMP.GloftTBHM;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jirbo.adcolony.AdColony;

/**
 * The ad manager. The ad server is not rebuilt: the banner, interstitial, free cash and reward
 * URLs are settings (strings_ads.xml), read when the manager is made. The banner is a web view in
 * a full-screen container laid over the root layout, placed by the Gravity value in adType.
 * Interstitial and free cash pages are shown by AdServerVideos. The engine calls come from its
 * own threads, so view work is posted to the UI thread.
 */
public class AdServer
{
    /** The placement of the next call: a Gravity value for the banner, the ad type otherwise. */
    public static int adType = 0;
    static String gameCode = "TBHM";

    final Activity activity;
    final RelativeLayout container;
    final WebView bannerView;
    String bannerUrl;
    String interstitialUrl;
    String freeCashUrl;
    String rewardUrlTemplate;
    /** True once the free cash URL has answered an offer; showing it uses it up. */
    volatile boolean freeCashReady = false;
    String freeCashOfferUrl = null;
    boolean bannerShown = false;
    /** Ads start paused; GameActivity's resumeAdServer starts them. */
    boolean paused = true;
    volatile int screenWidth = 0;
    volatile int screenHeight = 0;

    public AdServer(Activity activity, int alignment, int bannerSize)
    {
        this.activity = activity;
        bannerUrl = activity.getString(R.string.ads_banner_url);
        interstitialUrl = activity.getString(R.string.ads_interstitial_url);
        freeCashUrl = activity.getString(R.string.ads_freecash_url);
        rewardUrlTemplate = activity.getString(R.string.ads_reward_url);

        container = new RelativeLayout(activity);
        container.setGravity(alignment);
        container.setVisibility(View.GONE);
        bannerView = new WebView(activity);
        bannerView.getSettings().setJavaScriptEnabled(true);
        container.addView(bannerView, new RelativeLayout.LayoutParams(bannerSize, bannerSize));
    }

    public void attachTo(RelativeLayout root)
    {
        if (container.getParent() != null)
        {
            ((ViewGroup)container.getParent()).removeView(container);
        }
        root.addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /** Registers for the ad network's rewards. */
    public void start()
    {
        AdColony.addV4VCListener(new AdColonyRewardListener(this));
    }

    /** Fills a URL setting with the game code, the placement and the screen size. */
    private String fill(String template, int type)
    {
        return template.replace("GAME_CODE", gameCode).replace("TYPE", String.valueOf(type))
                .replace("WIDTH", String.valueOf(screenWidth)).replace("HEIGHT", String.valueOf(screenHeight));
    }

    public void showBanner(final RelativeLayout root)
    {
        final int position = adType;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                if (container.getParent() != root)
                {
                    attachTo(root);
                }
                container.setGravity(position);
                bannerView.loadUrl(fill(bannerUrl, position));
                bannerShown = true;
                if (!paused)
                {
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideBanner()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                bannerShown = false;
                container.setVisibility(View.GONE);
            }
        });
    }

    private void showPage(final String url)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Intent intent = new Intent(activity, AdServerVideos.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
    }

    public void showInterstitial()
    {
        showPage(fill(interstitialUrl, adType));
    }

    /** Asks the free cash URL for an offer off the UI thread; an answered page makes it ready. */
    public void loadFreeCash()
    {
        final String url = fill(freeCashUrl, adType);
        freeCashReady = false;
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                String offer = IGPFreemiumActivity.getHttpResponse(url);
                if (offer != null && offer.length() > 0)
                {
                    freeCashOfferUrl = url;
                    freeCashReady = true;
                }
            }
        }, "FreeCashLoad").start();
    }

    public void showFreeCash()
    {
        if (freeCashReady)
        {
            freeCashReady = false;
            showPage(freeCashOfferUrl);
        }
    }

    /** Runs on the UI thread (PauseTask): the banner stops and is hidden. */
    public void pauseAds()
    {
        paused = true;
        bannerView.onPause();
        container.setVisibility(View.GONE);
    }

    /** Runs on the UI thread (ResumeTask): the banner comes back if it was shown. */
    public void resumeAds()
    {
        paused = false;
        bannerView.onResume();
        if (bannerShown)
        {
            container.setVisibility(View.VISIBLE);
        }
    }

    /** Called on the GL thread with the larger side first. */
    public void setScreenSize(int w, int h)
    {
        screenWidth = w;
        screenHeight = h;
    }

    /** Credits a reward from the ad network to the engine. */
    static void creditReward(AdServer adServer, int amount, String name, String source)
    {
        GameActivity.UpdateCashWithAmount(amount, name, source);
    }
}
