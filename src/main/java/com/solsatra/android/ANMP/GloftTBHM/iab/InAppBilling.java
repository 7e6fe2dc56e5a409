/*
 * Connects the game's native code to the store billing flow and keeps purchase progress in static
 * fields plus encrypted preferences. The game calls getData with a bundle whose action code is
 * read under a key that itself comes from the native layer through sendRequest(0, n). Actions 0,
 * 1, 2 and 6 go to a RequestTask on a new thread, while actions 7 and 8 write a reply byte array
 * into the same bundle. init runs nativeInit once, starts fetching the service-hash list, and
 * resumes any purchase saved by savePurchaseState. handleAction lazily creates a GMPHelper and
 * uses serverStatus and effectiveStatus to decide between requesting a purchase and showing an
 * error.
 */
package com.solsatra.android.ANMP.GloftTBHM.iab;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftTBHM.GameActivity;
import com.solsatra.android.ANMP.GloftTBHM.iab.common.DefReader;
import com.solsatra.android.ANMP.GloftTBHM.iab.common.StringEncrypter;
import com.solsatra.android.ANMP.GloftTBHM.iab.utils.SUtils;
import com.solsatra.android.ANMP.GloftTBHM.installer.GameInstaller;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class InAppBilling
{
  static final int DEFAULT_TIMEOUT = 60000;
  /**
   * 300000 ms is five minutes; savePurchaseState stores this same number as a literal when the
   * state is STATE_ACTIVE.
   */
  static final int FIVE_MINUTES = 300000;

  /**
   * gk decodes this once with gameKey through DefReader and caches the result in cachedPublicKey.
   */
  private static final String encryptedKeyData = "aaL669IvknR0nCVEFy1HkeTF9arBBqchfOJ7Sh8YlX+Njlfxt+8OWk9AfR0M5jCO183H0qSr0RhPn/GesT1HJrseE5QdhZqtUJSCJExp93dbBFkgahpiUa0d0sRsd7gbjKkZ5BhJP4XUf9YVc9PLGA2iEb6w2ulGxEtYnxaqC63lalGQyTsi++EX2zHvyeH64V86YvOGBbSkJnogSkVM486sP9hJRScFAThRZJAgSY6K77q77SvUpYgO14qucpU3FvQ3dicaznujZtp5KbbaWJj7bnHier0bpsGOi6bcNNfjGUPiYTdhc3DxuCxflFCCLm3Z4d5vdRGTy53VPpj2WrxtbcoTccbv/My6SNTC4DaCF41d7yQJ6upSUO+F68bvx7qlx4kL7MYHi58tLzAawrWNRgupb/Oh4WTu46TcVDKm5tE3jJ6WeQ3Ipe6iyJXl8ZtW7zY4rjVEv4kFcxoi85WQUImL50/6nMRk6034g4unLfutmq3dApCGju9oYkAO4RhgL81fyIUbypXBNG9fug==";
  private static final String gameKey = "TBHM";
  /**
   * Created lazily by getInstance, so getData, init and load all work on the same object.
   */
  public static InAppBilling instance = null;

  /**
   * gk returns this when decoding encryptedKeyData gives null.
   */
  private static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0apk+aD46nv4t2utni2rYmToO0pFHM9UlqohWyCvaYQo18ElxTRyPLN5cHpyypZltSPNx+QnlZYV9aM/CVoKgTH58djTrnIok8YABn1tz89nHR9wsP5Akz5js3E2AaiJLWm/HsAuERH3pLg/oHoWTBBr0+iXuWUGeLH0KATN/6STKLNZLpdXyHXyQayUzFdSuYKOOnxHVJX79ty5kluCqRlSpfHHOd93lKi6L8+p92RB9pwcXeEjjHfAw7EGzdS7slkE1na/L75TcoBNhQxG9RdvZfnXfWnHJ07n+051qlVwF7FXgbpHrnOpC9uJOFjrSJa+VM25pQfymmzoR6LEDwIDAQAB";
  /**
   * handleAction records every code it receives here, including codes it does not handle.
   */
  static int lastAction = 0;
  public static final int STATE_UNSET = -1;
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 1;
  public static final int STATE_FAILED = 2;
  public static final int STATE_PURCHASED = 3;
  /**
   * load restores this from preferences and savePurchaseState sets it last. handleAction and
   * savePurchaseState also use the unnamed values 4, 5 and 6.
   */
  static int purchaseState = 0;
  private static String cachedPublicKey = null;
  static String pendingToken = null;
  /**
   * Set by getData for action 1 or restored by load. handleAction passes it to the helper and to
   * serverInfo.
   */
  static String currentItemId = null;
  /**
   * getData sets this for action 2, reading it under the same native-supplied key that action 1
   * uses for the item id.
   */
  static String sessionId = null;
  static String lastSessionKey = null;
  static String savedSignature = null;
  static String savedPayloadKey = null;
  static String savedLastItem = null;
  /**
   * Set by getData for action 2 or by load. handleAction's action 2 passes it to
   * confirmNotification.
   */
  static String savedResponseData = null;
  /**
   * Holds the id read by getSavedNotify only while init resumes it. It goes back to null
   * afterward, whether the resume worked or threw.
   */
  static String pendingNotify = null;
  static boolean isActive = false;
  /**
   * Guards init, so nativeInit and the resume steps run once per process even if init is called
   * again.
   */
  static boolean initialized = false;
  /**
   * Set to true when requestPurchase succeeds. Nothing in this class sets it back to false, and
   * hasValidState reads it.
   */
  static boolean purchaseConfirmed = false;
  /**
   * Stays -1 until action 0 sets it to STATE_IDLE, or to 2 when billing is not supported. While it
   * is -1, init posts a UiInitTask to the UI thread.
   */
  public static int serverStatus = -1;
  /**
   * updateServiceStatus computes this from serverStatus. A value of 3 makes handleAction refuse
   * the purchase.
   */
  public static int effectiveStatus = -1;
  /**
   * 0 when the store reports billing supported, 1 when not, -1 before its first answer.
   */
  public static int billingSupportStatus = -1;
  public static int requestStatus = 0;
  public static int billingType = 0;
  /**
   * The purchase last reported by the store, as the bundles to the game carry it.
   */
  public static String lastOrderId = null;
  public static String lastNotifyId = null;
  public static String lastItemId = null;
  public static String purchaseInfo = null;
  public static String purchaseExtra = null;
  public static String purchaseValue = null;
  /**
   * handleAction creates this on first use. For action 7, getData returns empty bytes while it is
   * still null.
   */
  BasePurchaseHelper helper;
  /**
   * Filled outside this class through the ServerInfoCallback that fetchServerInfo registers. An
   * empty list means no answer yet, and updateServiceStatus then treats the state as blocked.
   */
  ArrayList<String> serviceHashes = new ArrayList<>();
  public ServerInfo serverInfo;
  /**
   * Comes from sendRequest(0, 131) and is appended to each running service's class name before
   * hashing.
   */
  private String serviceSalt = null;

  /**
   * Returns true only if a connection to a fixed public web host opens within the 3-second connect
   * timeout. Any exception, including timeout or no network, leaves it false.
   */
  static boolean IsInternetAvaliable()
  {
    boolean reachable = false;
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL("http://www.google.com").openConnection();
      connection.setConnectTimeout(3000);
      connection.connect();
      reachable = true;
    }
    catch (Exception e)
    {
    }
    return reachable;
  }

  /**
   * Writes the reply for the two inline actions into the caller's bundle and returns that same
   * bundle. Action 7 gives the helper's response bytes, or an empty array when the helper or its
   * data is null. Action 8 gives the default locale with a currency suffix, for example
   * "en_US@currency=". Any other action returns the bundle unchanged.
   */
  private Bundle fillResponseBundle(int action, Bundle request)
  {
    if (action == 7)
    {
      byte[] noData = new String().getBytes();
      if (this.helper != null)
      {
        String responseData = this.helper.getResponseData();
        if (responseData != null)
        {
          request.putByteArray(sendRequest(0, 35), responseData.getBytes());
          return request;
        }
      }
      request.putByteArray(sendRequest(0, 35), noData);
    }
    else if (action == 8)
    {
      byte[] noData = new String().getBytes();
      String currencyLocale = Locale.getDefault().toString() + "@currency=";
      if (currencyLocale != null)
        request.putByteArray(sendRequest(0, 35), currencyLocale.getBytes());
      else
        request.putByteArray(sendRequest(0, 35), noData);
    }
    return request;
  }

  /**
   * An instance copy of getData's dispatch. Actions 0, 1, 2 and 6 return before their work is
   * done, because a RequestTask thread carries them out. Only actions 7 and 8 add data to the
   * returned bundle.
   */
  private Bundle processRequest(Bundle request)
  {
    int action = request.getInt(sendRequest(0, 34));
    if (action == 1)
      currentItemId = request.getString(sendRequest(0, 39));
    if (action == 2)
    {
      savedResponseData = request.getString(sendRequest(0, 42));
      sessionId = request.getString(sendRequest(0, 39));
    }
    if ((action == 1) || (action == 0) || (action == 6) || (action == 2))
    {
      new Thread(new RequestTask(this, action)).start();
    }
    if (action == 7)
    {
      byte[] noData = new String().getBytes();
      if (this.helper != null)
      {
        String responseData = this.helper.getResponseData();
        if (responseData != null)
        {
          request.putByteArray(sendRequest(0, 35), responseData.getBytes());
          return request;
        }
      }
      request.putByteArray(sendRequest(0, 35), noData);
    }
    else if (action == 8)
    {
      byte[] noData = new String().getBytes();
      String currencyLocale = Locale.getDefault().toString() + "@currency=";
      if (currencyLocale != null)
        request.putByteArray(sendRequest(0, 35), currencyLocale.getBytes());
      else
        request.putByteArray(sendRequest(0, 35), noData);
    }
    return request;
  }

  /**
   * Asks the native layer for a string by putting operation under "O" and index under "I", then
   * reads "R" from the reply. It returns null when nativeSendData gives no bundle. This class uses
   * operation 0 to look up bundle keys and intent strings, such as the action-code key at index
   * 34.
   */
  public static String sendRequest(int operation, int index)
  {
    Bundle request = new Bundle();
    request.putInt("O", operation);
    request.putInt("I", index);
    Bundle reply = nativeSendData(request);
    String result = null;
    if (reply != null)
      result = reply.getString("R");
    return result;
  }

  /**
   * A null payload returns "" without calling the native layer. null is returned only when the
   * native call gives no bundle.
   */
  public static String sendRequestWithPayload(int operation, String extra, int index, String payload)
  {
    Bundle request = new Bundle();
    request.putInt("O", operation);
    request.putInt("I", index);
    if (extra != null)
      request.putByteArray(sendRequest(0, 51), extra.getBytes());
    String result = null;
    if (payload == null)
    {
      result = "";
    }
    else
    {
      request.putByteArray(sendRequest(0, 39), payload.getBytes());
      Bundle reply = nativeSendData(request);
      if (reply != null)
        result = reply.getString("R");
    }
    return result;
  }

  /**
   * Sends no "I" index. If either payload is null, it returns "" without calling the native layer,
   * so nativeSendData runs only when both are present. The first payload goes under the key at
   * index 50 and the second under index 39.
   */
  public static String sendRequestWithTwoPayloads(int operation, String extra, String firstPayload, String secondPayload)
  {
    Bundle request = new Bundle();
    request.putInt("O", operation);
    if (extra != null)
      request.putByteArray(sendRequest(0, 51), extra.getBytes());
    String result = null;
    if (firstPayload == null)
    {
      result = "";
    }
    else
    {
      request.putByteArray(sendRequest(0, 50), firstPayload.getBytes());
      if (secondPayload == null)
      {
        result = "";
      }
      else
      {
        request.putByteArray(sendRequest(0, 39), secondPayload.getBytes());
        Bundle reply = nativeSendData(request);
        if (reply != null)
          result = reply.getString("R");
      }
    }
    return result;
  }

  /**
   * Synchronized, so actions running on separate RequestTask threads do not overlap while they
   * change the helper and status fields. Returns false only for codes other than 0, 1, 2 and 6.
   * Exceptions in actions 0 and 1 are swallowed, and the method still returns true.
   */
  final synchronized boolean handleAction(int paramInt)
  {
    boolean bool = true;
    lastAction = paramInt;
    if (paramInt == 1)
    {
      try
      {
        if (this.helper == null)
          this.helper = new GMPHelper(this.serverInfo);
        // A purchase saved by savePurchaseState takes priority over the new request. It is
        // reloaded, and error 3 is shown unless its state is 0 or 4.
        if (isPending())
        {
          load();
          if ((purchaseState == STATE_ACTIVE) || (purchaseState == 2) || (purchaseState == 5) || (purchaseState == 3) || (purchaseState == 6))
            this.helper.showError(3, currentItemId);
        }
        else
        {
          this.serverInfo.setItemId(currentItemId);
          // Must run before the checks below, because it recomputes effectiveStatus from the
          // current serverStatus and the running services.
          updateServiceStatus();
          // For example, with serverStatus 0 and a running service whose hash is listed,
          // effectiveStatus is 3. The first two tests fail and the third shows error 1. When
          // serverStatus is still -1 and effectiveStatus is not 3, no branch runs and nothing is
          // shown.
          if ((effectiveStatus != 3) && (serverStatus == STATE_IDLE))
          {
            boolean bool2 = this.helper.requestPurchase(currentItemId);
            if (bool2)
              purchaseConfirmed = true;
            else
              this.helper.showError(1, currentItemId);
          }
          else if (serverStatus == STATE_ACTIVE)
          {
            this.helper.showError(2, currentItemId);
          }
          else if ((effectiveStatus == 3) || (serverStatus == 2))
          {
            this.helper.showError(1, currentItemId);
          }
        }
      }
      catch (Exception localException1)
      {
      }
    }
    else if (paramInt == 0)
    {
      try
      {
        if (this.helper == null)
          this.helper = new GMPHelper(this.serverInfo);
        // Starts from STATE_IDLE and changes to 2 only when the helper reports billing
        // unsupported. An exception leaves the value set just before it.
        serverStatus = STATE_IDLE;
        if (!this.helper.isBillingSupported())
          serverStatus = 2;
      }
      catch (Exception localException2)
      {
      }
    }
    else if (paramInt == 2)
    {
      this.helper.confirmNotification(savedResponseData);
    }
    else if (paramInt == 6)
    {
      // Of the handled actions, only this one creates serverInfo when it is missing before
      // building the helper.
      if (this.serverInfo == null)
        this.serverInfo = new ServerInfo();
      if (this.helper == null)
        this.helper = new GMPHelper(this.serverInfo);
      this.helper.isSubscriptionSupported();
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Unlike the payload variants, this one always calls the native layer, even when message is
   * null.
   */
  public static String sendLimitedRequest(int operation, int first, int second, String message)
  {
    // Unlike sendRequest, the two integers go under "L" and "S" rather than "I".
    Bundle request = new Bundle();
    request.putInt("O", operation);
    request.putInt("L", first);
    request.putInt("S", second);
    if (message != null)
      request.putByteArray(sendRequest(0, 50), message.getBytes());
    Bundle reply = nativeSendData(request);
    String result = null;
    if (reply != null)
      result = reply.getString("R");
    return result;
  }

  /**
   * Each call starts a new thread. init calls it for a restored active purchase, and
   * savePurchaseState calls it for STATE_ACTIVE.
   */
  private void startBackgroundTask()
  {
    new Thread(new ServiceStartTask(this)).start();
  }

  /**
   * Overwrites the purchase preferences that savePurchaseState encrypts, storing these values
   * without StringEncrypter. isPending, isGoogleResponse and load each fall back to false when
   * decrypting or parsing their entry throws.
   */
  public static void clear()
  {
    Boolean localBoolean1 = new Boolean(false);
    Boolean localBoolean2 = new Boolean(true);
    SUtils.setPreference(StringEncrypter.getString(2131034302), SUtils.getContext().getString(2131034316), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034303), SUtils.getContext().getString(2131034345), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034304), SUtils.getContext().getString(2131034345), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034305), SUtils.getContext().getString(2131034345), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034306), localBoolean2.toString(), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034309), 0, StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034307), localBoolean1.toString(), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034312), localBoolean1.toString(), StringEncrypter.getString(2131034300));
  }

  /**
   * Sends the string from native index 130 to IABRequestHandler only while serviceHashes is empty.
   * Once the callback has filled the list, later calls make no request.
   */
  private void fetchServerInfo()
  {
    String str = sendRequest(0, 130);
    if (this.serviceHashes.isEmpty())
    {
      ServerInfoCallback localServerInfoCallback = new ServerInfoCallback(this);
      IABRequestHandler.getInstance().doRequest(str, null, localServerInfoCallback);
    }
  }

  /**
   * Repeats the body of init after nativeInit but has no initialized guard. The saved notification
   * is resumed before the pending-purchase check, in the same order as init.
   */
  private void initSession()
  {
    fetchServerInfo();
    this.serviceSalt = sendRequest(0, 131);
    if (this.serverInfo == null)
      this.serverInfo = new ServerInfo();
    if (serverStatus == -1)
      GameActivity.getActivityContext().runOnUiThread(new UiInitTask(this));
    try
    {
      pendingNotify = getSavedNotify();
      if (pendingNotify != null)
      {
        load();
        // Reloads saved fields first so that currentItemId and serverInfo match the notification.
        // BillingService then asks the store for its purchase info.
        getGooglePurchaseInfo(SUtils.getContext(), pendingNotify);
        pendingNotify = null;
      }
    }
    catch (Exception e)
    {
      pendingNotify = null;
    }
    if (isPending())
    {
      load();
      if (purchaseState == STATE_ACTIVE)
        startBackgroundTask();
    }
  }

  /**
   * Static entry point for the game. getInstance creates the object if it does not exist yet, so
   * this works even before init, except that action 7 then returns empty bytes.
   */
  public static Bundle getData(Bundle request)
  {
    InAppBilling billing = getInstance();
    int action = request.getInt(sendRequest(0, 34));
    if (action == 1)
      currentItemId = request.getString(sendRequest(0, 39));
    if (action == 2)
    {
      savedResponseData = request.getString(sendRequest(0, 42));
      sessionId = request.getString(sendRequest(0, 39));
    }
    if ((action == 1) || (action == 0) || (action == 6) || (action == 2))
    {
      new Thread(new RequestTask(billing, action)).start();
    }
    if (action == 7)
    {
      byte[] noData = new String().getBytes();
      if (billing.helper != null)
      {
        String responseData = billing.helper.getResponseData();
        if (responseData != null)
        {
          request.putByteArray(sendRequest(0, 35), responseData.getBytes());
          return request;
        }
      }
      request.putByteArray(sendRequest(0, 35), noData);
    }
    else if (action == 8)
    {
      byte[] noData = new String().getBytes();
      String currencyLocale = Locale.getDefault().toString() + "@currency=";
      if (currencyLocale != null)
        request.putByteArray(sendRequest(0, 35), currencyLocale.getBytes());
      else
        request.putByteArray(sendRequest(0, 35), noData);
    }
    return request;
  }

  /**
   * The intent action comes from native index 2 and the extra key from index 7. setClass makes
   * BillingService the explicit target.
   */
  public static void getGooglePurchaseInfo(Context context, String notifyId)
  {
    Intent intent = new Intent(sendRequest(0, 2));
    intent.setClass(context, BillingService.class);
    intent.putExtra(sendRequest(0, 7), notifyId);
    context.startService(intent);
  }

  public static InAppBilling getInstance()
  {
    if (instance == null)
      instance = new InAppBilling();
    return instance;
  }

  /**
   * Reads the record saveLastItem writes, in the form item, flag and state joined by a separator,
   * and returns field 0. For example, saveLastItem(4) with item "gem_pack" gives "gem_pack". Any
   * failure, such as a missing or undecryptable preference, returns null.
   */
  private static String getLastItem()
  {
    String localObject = null;
    try
    {
      String[] arrayOfString = new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034315)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034308), StringEncrypter.getString(2131034300))).split(StringEncrypter.getString(2131034301));
      localObject = arrayOfString[0];
    }
    catch (Exception localException)
    {
    }
    return localObject;
  }

  /**
   * Parses field 2 of the same record, so the saveLastItem(4) example gives 4. Any parse or
   * decrypt failure returns 0.
   */
  private static int getLastState()
  {
    int i = 0;
    try
    {
      int j = Integer.parseInt(new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034315)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034308), StringEncrypter.getString(2131034300))).split(StringEncrypter.getString(2131034301))[2]);
      i = j;
    }
    catch (Exception localException)
    {
    }
    return i;
  }

  /**
   * Uses the "SDFolder" entry in the installer's preferences and falls back to a fixed path under
   * the app's external data directory.
   */
  private static String getSDFolder()
  {
    String folder = SUtils.getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
    if (folder == "")
      folder = "/sdcard/Android/data/com.solsatra.android.ANMP.GloftTBHM/files";
    return folder;
  }

  /**
   * Decrypts with the same key pair that saveNotify uses. Returns null when the preference cannot
   * be decrypted.
   */
  public static String getSavedNotify()
  {
    String localObject = null;
    try
    {
      String str = new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034313)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034319), StringEncrypter.getString(2131034300)));
      localObject = str;
    }
    catch (Exception localException)
    {
    }
    return localObject;
  }

  public static String gk()
  {
    // Decoded only on the first call. Later calls return the cached string.
    if (cachedPublicKey == null)
      cachedPublicKey = DefReader.getInstance().decode(encryptedKeyData, gameKey);
    // Fall back to the plain key when decoding fails
    if (cachedPublicKey == null)
      cachedPublicKey = publicKey;
    return cachedPublicKey;
  }

  public static void init(Context context)
  {
    // Runs on every call, even after initialization, so the latest context replaces the earlier
    // one in SUtils.
    SUtils.setContext(context);
    if (!initialized)
    {
      nativeInit(context);
      initialized = true;
      InAppBilling billing = getInstance();
      // Starts the hash fetch before any purchase is resumed, so updateServiceStatus is more
      // likely to find a filled list later.
      billing.fetchServerInfo();
      billing.serviceSalt = sendRequest(0, 131);
      if (billing.serverInfo == null)
        billing.serverInfo = new ServerInfo();
      if (serverStatus == -1)
        GameActivity.getActivityContext().runOnUiThread(new UiInitTask(billing));
      try
      {
        pendingNotify = getSavedNotify();
        if (pendingNotify != null)
        {
          load();
          getGooglePurchaseInfo(SUtils.getContext(), pendingNotify);
          pendingNotify = null;
        }
      }
      catch (Exception e)
      {
        pendingNotify = null;
      }
      if (isPending())
      {
        load();
        if (purchaseState == STATE_ACTIVE)
          billing.startBackgroundTask();
      }
    }
  }

  static boolean isGoogleResponse()
  {
    // Stored without encryption. The Boolean(String) constructor gives true only for "true" in any
    // letter case, and false for null or any other text.
    String str = SUtils.getPreferenceString(StringEncrypter.getString(2131034312), StringEncrypter.getString(2131034300));
    boolean bool = false;
    try
    {
      bool = new Boolean(str).booleanValue();
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * savePurchaseState writes "true", "false", "false" joined by the separator under this key, so
   * field 0 parses to true. Any decrypt or split failure returns false.
   */
  static boolean isPending()
  {
    boolean bool = false;
    try
    {
      String[] arrayOfString = new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034315)).decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034302), StringEncrypter.getString(2131034300))).split(StringEncrypter.getString(2131034301));
      Boolean localBoolean = new Boolean(arrayOfString[0]);
      bool = localBoolean.booleanValue();
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * The saved fields are decrypted only when field 0 of the pending flag is true. The final step
   * needs getInstance().serverInfo to exist already, which init or action 6 of handleAction
   * ensures.
   */
  static void load()
  {
    StringEncrypter localStringEncrypter = new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034314));
    String str = SUtils.getPreferenceString(StringEncrypter.getString(2131034302), StringEncrypter.getString(2131034300));
    Boolean localBoolean;
    try
    {
      String[] arrayOfString = localStringEncrypter.decrypt(str).split(StringEncrypter.getString(2131034301));
      localBoolean = new Boolean(arrayOfString[0]);
    }
    catch (Exception localException)
    {
      localBoolean = new Boolean(false);
    }
    if (localBoolean.booleanValue())
    {
      pendingToken = localStringEncrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034303), StringEncrypter.getString(2131034300)));
      currentItemId = localStringEncrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034304), StringEncrypter.getString(2131034300)));
      savedSignature = localStringEncrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034305), StringEncrypter.getString(2131034300)));
      savedPayloadKey = localStringEncrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034306), StringEncrypter.getString(2131034300)));
      // The state entry holds the number followed by a resource string, so parseInt succeeds only
      // when that combined text is a plain integer.
      purchaseState = Integer.parseInt(localStringEncrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034309), StringEncrypter.getString(2131034300))));
      savedLastItem = localStringEncrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034311), StringEncrypter.getString(2131034300)));
      savedResponseData = localStringEncrypter.decrypt(SUtils.getPreferenceString(StringEncrypter.getString(2131034318), StringEncrypter.getString(2131034300)));
      getInstance().serverInfo.setItemId(currentItemId);
    }
  }

  public static native void nativeInit(Context context);

  public static native Bundle nativeSendData(Bundle request);

  public static void removeNotify()
  {
    SUtils.removePreference(StringEncrypter.getString(2131034319), StringEncrypter.getString(2131034300));
  }

  /**
   * Only the item, "false" and state string is encrypted and written. The other assembled strings
   * are not stored.
   */
  public static void saveLastItem(int paramInt)
  {
    StringEncrypter localStringEncrypter = new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034315));
    Boolean[] arrayOfBoolean1 = new Boolean[3];
    arrayOfBoolean1[0] = new Boolean(true);
    arrayOfBoolean1[1] = new Boolean(false);
    String str1 = arrayOfBoolean1[1].toString() + StringEncrypter.getString(2131034301) + localStringEncrypter.getKey() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[0].toString();
    Boolean[] arrayOfBoolean2 = arrayOfBoolean1;
    arrayOfBoolean2[2] = new Boolean(false);
    String str2 = arrayOfBoolean1[2].toString() + StringEncrypter.getString(2131034301) + localStringEncrypter.getKey() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[1].toString();
    String str3 = currentItemId + StringEncrypter.getString(2131034301) + arrayOfBoolean1[2].toString() + StringEncrypter.getString(2131034301) + paramInt;
    String str4 = arrayOfBoolean1[0].toString() + StringEncrypter.getString(2131034301) + localStringEncrypter.getKey() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[0].toString();
    SUtils.setPreference(StringEncrypter.getString(2131034308), localStringEncrypter.encrypt(str3), StringEncrypter.getString(2131034300));
  }

  /**
   * Writes the same plain flag value that savePurchaseState writes for STATE_ACTIVE, which
   * isGoogleResponse later reads.
   */
  static void saveNoGoogleReponse()
  {
    SUtils.setPreference(StringEncrypter.getString(2131034312), StringEncrypter.getString(2131034316), StringEncrypter.getString(2131034300));
  }

  /**
   * Stored under the same key that removeNotify deletes and getSavedNotify decrypts.
   */
  public static void saveNotify(String paramString)
  {
    StringEncrypter localStringEncrypter = new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034313));
    SUtils.setPreference(StringEncrypter.getString(2131034319), localStringEncrypter.encrypt(paramString), StringEncrypter.getString(2131034300));
  }

  /**
   * Each field is encrypted on its own, and null fields are replaced by a fixed resource string so
   * that load always finds an entry. The in-memory purchaseState changes only after all
   * preferences are written.
   */
  public final void savePurchaseState(int paramInt)
  {
    StringEncrypter localStringEncrypter = new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034313));
    Boolean[] arrayOfBoolean1 = new Boolean[3];
    arrayOfBoolean1[0] = new Boolean(true);
    arrayOfBoolean1[1] = new Boolean(false);
    String str1 = arrayOfBoolean1[1].toString() + StringEncrypter.getString(2131034301) + localStringEncrypter.getKey() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[0].toString();
    Boolean[] arrayOfBoolean2 = arrayOfBoolean1;
    arrayOfBoolean2[2] = new Boolean(false);
    String str2 = arrayOfBoolean1[2].toString() + StringEncrypter.getString(2131034301) + localStringEncrypter.getKey() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[1].toString();
    String str3 = arrayOfBoolean1[0].toString() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[2].toString() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[1].toString();
    String str4 = arrayOfBoolean1[0].toString() + StringEncrypter.getString(2131034301) + localStringEncrypter.getKey() + StringEncrypter.getString(2131034301) + arrayOfBoolean1[0].toString();
    SUtils.setPreference(StringEncrypter.getString(2131034302), localStringEncrypter.encrypt(str3), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034303), localStringEncrypter.encrypt(pendingToken != null ? pendingToken : SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034304), localStringEncrypter.encrypt(currentItemId != null ? currentItemId : SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034305), localStringEncrypter.encrypt(savedSignature != null ? savedSignature : SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034306), localStringEncrypter.encrypt(savedPayloadKey != null ? savedPayloadKey : SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
    SUtils.setPreference(StringEncrypter.getString(2131034309), localStringEncrypter.encrypt(paramInt + SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
    // The time entry is stored without encryption. STATE_ACTIVE stores the five-minute length of
    // 300000, while states 2, 3, 4 and 6 store the current time in milliseconds. Any other state
    // stores 0.
    long l = 0L;
    if (paramInt == STATE_ACTIVE)
      l = 300000L;
    else if (paramInt == 2)
      l = System.currentTimeMillis();
    else if (paramInt == 4)
      l = System.currentTimeMillis();
    else if (paramInt == 3)
      l = System.currentTimeMillis();
    else if (paramInt == 6)
      l = System.currentTimeMillis();
    SUtils.setPreference(StringEncrypter.getString(2131034310), l + SUtils.getContext().getString(2131034345), StringEncrypter.getString(2131034300));
    // An active purchase clears the saved last item and response data and starts the background
    // task. The other states keep whatever values are currently in memory.
    if (paramInt == STATE_ACTIVE)
    {
      SUtils.setPreference(StringEncrypter.getString(2131034311), localStringEncrypter.encrypt(SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
      SUtils.setPreference(StringEncrypter.getString(2131034318), localStringEncrypter.encrypt(SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
      SUtils.setPreference(StringEncrypter.getString(2131034312), StringEncrypter.getString(2131034316), StringEncrypter.getString(2131034300));
      startBackgroundTask();
    }
    else
    {
      SUtils.setPreference(StringEncrypter.getString(2131034312), StringEncrypter.getString(2131034317), StringEncrypter.getString(2131034300));
      SUtils.setPreference(StringEncrypter.getString(2131034311), localStringEncrypter.encrypt(savedLastItem != null ? savedLastItem : SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
      SUtils.setPreference(StringEncrypter.getString(2131034318), localStringEncrypter.encrypt(savedResponseData != null ? savedResponseData : SUtils.getContext().getString(2131034345)), StringEncrypter.getString(2131034300));
    }
    purchaseState = paramInt;
  }

  /**
   * The result depends only on purchaseConfirmed and serverInfo: it is true when either one is
   * set.
   */
  public final boolean hasValidState()
  {
    boolean bool = false;
    try
    {
      new StringEncrypter(StringEncrypter.getString(2131034299), StringEncrypter.getString(2131034313));
      SUtils.getPreferenceString(StringEncrypter.getString(2131034302), StringEncrypter.getString(2131034300));
      String str = currentItemId;
      if (str != null)
        str.length();
      if ((!purchaseConfirmed) && (this.serverInfo == null))
        bool = false;
      else
        bool = true;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  // Marks the status as blocked when a running service's hashed class name is in the fetched list
  public final void updateServiceStatus()
  {
    // Until the hash list arrives, this requests it again and reports status 3, so handleAction
    // refuses purchases during that time.
    if (this.serviceHashes.isEmpty())
    {
      fetchServerInfo();
      effectiveStatus = 3;
    }
    else
    {
      ActivityManager localActivityManager = (ActivityManager)GameActivity.getActivityContext().getSystemService("activity");
      effectiveStatus = serverStatus;
      // Passing Integer.MAX_VALUE asks for every running service rather than a limited number.
      Iterator localIterator = localActivityManager.getRunningServices(2147483647).iterator();
      while (localIterator.hasNext())
      {
        // The class name is hashed with serviceSalt appended. If the salt is null, string
        // concatenation appends the text "null".
        String str2 = IABRequestHandler.getInstance().SHA256(((ActivityManager.RunningServiceInfo)localIterator.next()).service.getClassName() + this.serviceSalt);
        if (this.serviceHashes.contains(str2))
          effectiveStatus = 3;
      }
    }
  }
}
