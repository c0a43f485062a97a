/*
 * Shows interstitial ads from AdMob, Facebook Audience Network or Unity Ads. It picks the SDK by
 * comparing the name given to setNetwork with three network names read from the "winners"
 * preferences. All state is static and shared: init must run first, then setNetwork, before any
 * load call reads networkName. loadAdWithListener fills one set of ad slots and shows the ad as
 * soon as it loads. loadAdSimple fills a second set that waits for isAdReady and prepareAd. A
 * splash activity may come first, with handleResult passing control back to showAd, while "called"
 * and "committed" day counters in preferences record show attempts and clicks or finished Unity
 * ads.
 */
package com.green.wallpaper.green.backgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Every member is static, so one set of slots, ids and counters is shared by all activities in the
 * process, and the latest caller overwrites what an earlier one stored.
 */
public class AdManager {

    /**
     * All but dateDash and empty are read from preferences by init; dateDash and empty remove the
     * dashes from java.sql.Date's yyyy-mm-dd text, giving the eight-digit day stamp inside every
     * counter key.
     */
    private static String facebookNetwork, admobNetwork, unityNetwork, networkName, errorSuffix, empty, dateDash;
    /**
     * requestCode tags the splash activity's result for handleResult; loadCount counts load calls
     * since the first init, and isAdReady answers false while it is zero.
     */
    private static int requestCode, loadCount;
    /**
     * facebookInterstitialAlt is filled by loadAdWithListener and facebookInterstitial by
     * loadAdSimple, the reverse of the AdMob pairing below.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial, facebookInterstitialAlt;
    /**
     * Filled by loadAdWithListener and shown by showAd when confirmMode is true.
     */
    private static InterstitialAd admobInterstitial;
    /**
     * Filled by loadAdSimple and shown by showAd when confirmMode is false; public, so other
     * classes can read or replace it.
     */
    public static InterstitialAd admobInterstitialAlt;
    private static AdRequest adRequest;
    private static SharedPreferences prefs;
    /**
     * prepareConfirmedAd sets this true and prepareAd sets it false; showAd reads it to choose a
     * slot, so the most recent prepare call decides which ad is shown.
     */
    private static boolean confirmMode;
    /**
     * hostActivity is set by both load methods and currentActivity by prepareAd; isAdReady and
     * prepareAd compare their local class names before going on.
     */
    private static Activity currentActivity, hostActivity;
    /**
     * Split out of a "gameId#placementId" ad unit: the plain pair serves loadAdWithListener and
     * the Alt pair serves loadAdSimple.
     */
    public static String unityGameId = "", unityPlacementId = "", unityGameIdAlt = "", unityPlacementIdAlt = "";
    /**
     * appContext is the application context taken in prepareAd; toastContext is the activity
     * passed to the most recent load call.
     */
    private static Context appContext, toastContext;
    private static String userEmail;
    /**
     * lastAdKey and lastAdKeyAlt are read only when a callback fires, not when the listener is
     * made, so a later load with another name sends an earlier ad's commits to the newer name.
     */
    public static String adKey, lastAdKey, lastAdKeyAlt, lastAdSource;

    /**
     * Sets the networkName to draw ads from
     * @param network The name of the network to draw ads from
     */
    public static void setNetwork(String network) {
        // Lower-casing means the names stored in preferences must also be lower case to match; a
        // null argument throws NullPointerException here.
        networkName = network.toLowerCase();
    }



    /**
     * <b>Initializes the ad settings</b><br>
     * Reads the network names and request code from the stored preferences.
     * @param activity Current activity
     */
    public static void init(Activity activity) {
        // Runs only once: getString with a default of "" never returns null, so after the first
        // run facebookNetwork is non-null and later calls, even from other activities, keep the
        // first values.
        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("winners", 0);
            // loadCount is reset only here, on that first run.
            loadCount = 0;
            empty = "";
            errorSuffix = prefs.getString("geared", empty);
            userEmail = prefs.getString("email", empty);
            facebookNetwork = prefs.getString("locating", empty);
            admobNetwork = prefs.getString("squared", empty);
            unityNetwork = prefs.getString("substance", empty);
            // When "driven" is missing, the stored email string is parsed instead; text that is
            // not an integer makes parseInt throw NumberFormatException out of init after the
            // network names are already set.
            requestCode = Integer.parseInt(prefs.getString("driven", userEmail));
            dateDash = "-";
        }
    }



    /**
     * Retrieves total attempts to call an ad during current day
     * @param activity Current activity
     * @param adName Name of ad in mediator
     * @return Number of display attempts
     */
    public static long getClickCount(Activity activity, String adName) {
        // Builds the same key that prepareAd and prepareConfirmedAd increment: "called", then the
        // local day as eight digits, then adName. A key not yet written for today reads as 0, so
        // each new day starts from zero.
        String dayStamp = "called" + new Date(System.currentTimeMillis()).toString().replace(dateDash, empty) + adName;
        // Rebinds the shared prefs field to this activity as a side effect; other methods use that
        // field later.
        prefs = activity.getSharedPreferences("winners", 0);

        return prefs.getLong(dayStamp, 0);
    }



    /**
     * Retrieves the number of committed ads (clicks or finished Unity ads) during current day
     * @param activity Current activity
     * @param adName Name of ad in mediator
     * @return Number of committed ads
     */
    public static long getCommitCount(Activity activity, String adName) {
        // Same key form with the prefix "committed", matching the keys that click, leave-app and
        // Unity finish callbacks increment.
        String dayStamp = "committed" + new Date(System.currentTimeMillis()).toString().replace(dateDash, empty) + adName;
        prefs = activity.getSharedPreferences("winners", 0);

        return prefs.getLong(dayStamp, 0);
    }



    /**
     * Helper method for determining whether or not an
     * ad should appear at a certain place in a series
     * @param activity Current activity
     * @param adName Name of ad in mediator
     * @param startAfter Show ads after this count of page visits
     * @param interval Show ads at this interval, thereafter
     * @param signupCountMax Ads are only shown while the stored signup count for this ad is below this value
     * @return Boolean
     */
    public static Boolean shouldShowAd(Activity activity, String adName, Long startAfter, Long interval, Long signupCountMax) {
        // Each call counts as one visit. The count under "amer" plus adName is raised and saved
        // before the decision, so it grows whether or not an ad is shown.
        prefs = activity.getSharedPreferences("winners", 0);
        SharedPreferences.Editor editor = prefs.edit();
        String countStamp = "amer" + adName;
        Long adCount = prefs.getLong(countStamp, 0);
        adCount = adCount + 1;
        editor.putLong(countStamp, adCount);
        editor.apply();

        // get signup count for this ad
        prefs = activity.getSharedPreferences("winners", 0);
        // The "signup" plus adName count is only read here; this method never writes it.
        Long clickSignupCount = prefs.getLong("signup" + adName, 0);

        // below includes ad logic
        Long mod = adCount - startAfter - 1;
        if (adCount > startAfter && mod % interval == 0 && clickSignupCount < signupCountMax) {
            return true;
        }
        else {
            return false;
        }
    }



    /**
     * Loads an ad with listener attached; not for direct display<br><br>
     * Any host activity that uses loadAdWithListener must include and handle the following, also:<br>
     * <b>onActivityResult</b>(int requestCode, int resultCode, Intent data) {<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;AdManager.handleResult(requestCode, resultCode, data);<br>
     * }
     * @param adUnit Ad unit to load
     * @param activity Current activity
     * @param instituteId Passed to the splash screen -- set 0 to show the ad without it
     * @param adName Name of ad in mediator
     */
    public static void loadAdWithListener(String adUnit, Activity activity, final Long instituteId, final String adName) {
        // The listener callbacks below read the static prefs field when they fire, so they use
        // whatever preferences instance was assigned last.
        prefs = activity.getSharedPreferences("winners", 0);

        try {
            // These are stored before any SDK work so that callbacks, showAd and isAdReady can
            // find the host activity, the ad name and a non-zero load count.
            hostActivity = activity;
            toastContext = activity;
            lastAdKey = adName;
            lastAdSource = adName;
            loadCount++;

            // If setNetwork has not run, networkName is null and this throws NullPointerException,
            // which the catch at the end reports.
            if (networkName.equals(admobNetwork)) {
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(adUnit);
                // adRequest is a shared static field, so it is replaced on every AdMob load by
                // either load method.
                adRequest = new AdRequest.Builder().build();

                admobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // The null check covers destroyAd clearing the slot before loading
                        // finishes. Otherwise prepareConfirmedAd counts a "called" attempt and
                        // either opens the splash screen or shows the ad.
                        if (admobInterstitial != null) {
                            prepareConfirmedAd(hostActivity, instituteId, adName);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The same pattern is used on every error path: print the message, and
                        // show a toast only when the stored "cracker" flag is true.
                        System.out.println(errorCode + errorSuffix);
                        boolean isTestMode = prefs.getBoolean("cracker", false);

                        if (isTestMode) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app from the ad counts as one commit. Two counters go up:
                        // the per-ad key for lastAdKey, and a second key ending in the stored
                        // "fireplaces" string. prefs is then rebound to the host activity.
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKey;
                        editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                        String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                        editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("winners", 0);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                admobInterstitial.loadAd(adRequest);

            } else if (networkName.equals(facebookNetwork)) {

                // The Facebook ad for this path goes into the Alt field, which showAd uses when
                // confirmMode is true.
                facebookInterstitialAlt = new com.facebook.ads.InterstitialAd(activity, adUnit);
                facebookInterstitialAlt.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        boolean isTestMode = prefs.getBoolean("cracker", false);

                        if (isTestMode) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        if (facebookInterstitialAlt != null) {
                            // The Facebook ad is shown as soon as it loads, without
                            // prepareConfirmedAd, so no "called" count is written, no splash
                            // screen opens, and instituteId is not used.
                            facebookInterstitialAlt.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKey;
                        editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                        String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                        editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("winners", 0);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                facebookInterstitialAlt.loadAd();

            } else if (networkName.equals(unityNetwork)) {
                // A Unity unit must be "gameId#placementId". Any other number of parts goes to the
                // else branch, which only shows the "fishery" text in test mode.
                String ad[] = adUnit.split("#");
                // The ids are cleared first, so a malformed unit does not leave the previous ad's
                // ids behind for showAd.
                unityGameId = "";
                unityPlacementId = "";

                if (ad.length == 2) {
                    unityGameId = ad[0];
                    unityPlacementId = ad[1];

                    // Initialize runs only when the placement is not ready yet. If it is already
                    // ready, it is shown at once.
                    if (!UnityAds.isReady(unityPlacementId)) {

                        // The last argument passes the "cracker" flag to Unity as its test-mode
                        // switch.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // The ready callback can fire for any placement, so only the
                                // requested one is shown.
                                if (placementId.equals(unityPlacementId)) {
                                    UnityAds.show(hostActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
                                // A completed ad and an errored ad both add a commit; a skipped ad
                                // adds nothing.
                                if (state == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKey;
                                    editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                                    String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                                    editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("winners", 0);
                                } else if (state == UnityAds.FinishState.SKIPPED) {
                                } else if (state == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKey;
                                    editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                                    String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                                    editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("winners", 0);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                                System.out.println(message);
                                boolean isTestMode = prefs.getBoolean("cracker", false);

                                if (isTestMode) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("cracker", false));
                    } else {
                        UnityAds.show(hostActivity, unityPlacementId);
                    }

                } else {
                    boolean isTestMode = prefs.getBoolean("cracker", false);

                    if (isTestMode) {
                        Toast.makeText(toastContext, prefs.getString("fishery", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception e) {
            // Catches the NullPointerException from an unset networkName and any exception thrown
            // by the SDK calls above.
            System.out.println(e.getMessage());
            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Loads into the Alt set of slots and does not show anything when loading ends: the loaded
     * callbacks are empty. Display waits for isAdReady and prepareAd, and commits are counted
     * under lastAdKeyAlt.
     */
    public static void loadAdSimple(String adUnit, Activity activity, final String adName) {
        prefs = activity.getSharedPreferences("winners", 0);

        try {
            hostActivity = activity;
            toastContext = activity;
            lastAdKeyAlt = adName;
            lastAdSource = adName;
            loadCount++;

            if (networkName.equals(admobNetwork)) {
                // AdMob uses the Alt slot on this path while Facebook uses the plain slot,
                // matching what showAd picks when confirmMode is false.
                admobInterstitialAlt = new InterstitialAd(activity);
                admobInterstitialAlt.setAdUnitId(adUnit);
                adRequest = new AdRequest.Builder().build();

                admobInterstitialAlt.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Errors on this path also go to the log under the tag "breeds", with
                        // errorSuffix added.
                        Log.e("breeds", errorCode + errorSuffix);
                        boolean isTestMode = prefs.getBoolean("cracker", false);

                        if (isTestMode) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKeyAlt;
                        editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                        String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                        editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("winners", 0);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                admobInterstitialAlt.loadAd(adRequest);

            } else if (networkName.equals(facebookNetwork)) {
                // This is the Facebook slot that isAdReady checks and that showAd uses when
                // confirmMode is false.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, adUnit);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("breeds", adError.getErrorMessage() + errorSuffix);
                        boolean isTestMode = prefs.getBoolean("cracker", false);

                        if (isTestMode) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String today = new Date(System.currentTimeMillis()).toString();
                        String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKeyAlt;
                        editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                        String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                        editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("winners", 0);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                // Loading only; onAdLoaded above is empty, so the ad stays hidden until prepareAd
                // leads to showAd.
                facebookInterstitial.loadAd();

            } else if (networkName.equals(unityNetwork)) {
                // A malformed unit here is ignored without any message; the toast branch further
                // down is reached only when networkName matches none of the three networks.
                String ad[] = adUnit.split("#");
                unityGameIdAlt = "";
                unityPlacementIdAlt = "";

                if (ad.length == 2) {
                    unityGameIdAlt = ad[0];
                    unityPlacementIdAlt = ad[1];

                    // Initializes only when the placement is not ready. Either way nothing is
                    // shown here: onUnityAdsReady is empty, and showAd later shows
                    // unityPlacementIdAlt.
                    if (!UnityAds.isReady(unityPlacementIdAlt)) {

                        UnityAds.initialize(hostActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {}

                            @Override
                            public void onUnityAdsStart(String s) {}

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
                                // The commit rules match the listener path: completed and errored
                                // ads count, skipped ads do not.
                                if (state == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKeyAlt;
                                    editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                                    String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                                    editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("winners", 0);
                                } else if (state == UnityAds.FinishState.SKIPPED) {
                                } else if (state == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String dayStamp = "committed" + today.replace(dateDash, empty) + lastAdKeyAlt;
                                    editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

                                    String dayStampFilt = "committed" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
                                    editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("winners", 0);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                boolean isTestMode = prefs.getBoolean("cracker", false);

                                if (isTestMode) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("cracker", false));
                    }
                }

            } else {
                boolean isTestMode = prefs.getBoolean("cracker", false);

                if (isTestMode) {
                    // Reads "fishery" through toastContext's "winners" file, the same file prefs
                    // points to.
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("winners", 0).getString("fishery", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Exceptions are written to both standard output and the log.
            Log.e("breeds", e.getMessage() + errorSuffix);

            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Determines whether or not the ad under alternate control is ready for display
     * @param activity Current activity
     * @return Boolean
     */
    public static boolean isAdReady(Activity activity) {
        // Returns true only when a load has set hostActivity, an activity is given, the two class
        // names match, at least one load has run since init, and the chosen network reports its ad
        // ready.
        if (hostActivity == null) { return false; }
        if (activity == null) { return false; }

        prefs = activity.getSharedPreferences("winners", 0);

        // Local class names are compared, not instances, so a recreated instance of the same
        // activity class still passes.
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            if (loadCount == 0) { return false; }

            if (networkName.equals(admobNetwork)) {
                if (admobInterstitialAlt == null) { return false; }
                // Only the loadAdSimple slots are checked; the listener slots never make this
                // return true.
                return admobInterstitialAlt.isLoaded();
            }

            if (networkName.equals(facebookNetwork)) {
                if (facebookInterstitial == null) { return false; }
                return facebookInterstitial.isAdLoaded();
            }

            if (networkName.equals(unityNetwork)) {
                // Clears the listener path's Unity ids as a side effect of the check.
                unityGameId = "";
                unityPlacementId = "";

                return UnityAds.isReady(unityPlacementIdAlt);
            }

            // Reached only when networkName matches none of the three networks.
            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(activity, prefs.getString("fishery", empty), Toast.LENGTH_LONG).show();
            }

            return false;
        } catch (Exception e) {
            Log.e("breeds", e.getMessage() + errorSuffix);

            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            return false;
        }
    }



    /**
     * Prepares ad for display, but only displays if conditions are met<br><br>
     * Any activity that uses prepareAd must include and handle the following, also:<br>
     * <b>onActivityResult</b>(int requestCode, int resultCode, Intent data) {<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;AdManager.handleResult(requestCode, resultCode, data);<br>
     * }
     * @param activity Current activity
     * @param instituteId Passed to the splash screen -- set 0 to show the ad without it
     * @param adName Name of ad in mediator
     */
    public static void prepareAd(Activity activity, long instituteId, String adName) {
        prefs = activity.getSharedPreferences("winners", 0);

        // Set before anything else, so showAd uses loadAdSimple's slots even when this method
        // returns early.
        confirmMode = false;

        try {
            currentActivity = activity;
            appContext = activity.getApplicationContext();

            // Before any load, hostActivity is null and this throws NullPointerException, which
            // the catch below reports. If the class names differ, the method stops before counting
            // anything and shows the "primer" text in test mode.
            if (!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
                boolean isTestMode = prefs.getBoolean("cracker", false);

                if (isTestMode) {
                    Toast.makeText(appContext, prefs.getString("primer", empty), Toast.LENGTH_LONG).show();
                }

                return;
            }

            adKey = adName;

            // The attempt is counted before display under the "called" keys, the per-ad key plus
            // the "fireplaces" key, which getClickCount reads back.
            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            String dayStamp = "called" + today.replace(dateDash, empty) + adName;
            editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

            String dayStampFilt = "called" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
            editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("winners", 0);

            // A non-zero instituteId opens the mahish activity with that id and the stored
            // "harrington" string, and display waits for handleResult. Zero shows the ad right
            // away.
            if (instituteId != 0) {
                Intent intent = new Intent(appContext, mahish.class);
                intent.putExtra("institut", instituteId);
                intent.putExtra("harrington", prefs.getString("harrington", empty));

                // The result reaches currentActivity's onActivityResult, which must pass it on to
                // handleResult for the ad to appear.
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showAd();
            }

        } catch (Exception e) {
            Log.e("breeds", e.getMessage() + errorSuffix);

            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * INTERNAL ONLY<br>
     * Prepares ad for display once loaded
     * @param activity Current activity
     * @param instituteId Passed to the splash screen -- 0 shows the ad without it
     * @param adName Name of ad in mediator
     */
    public static void prepareConfirmedAd(Activity activity, long instituteId, String adName) {
        prefs = activity.getSharedPreferences("winners", 0);

        // True makes showAd pick the loadAdWithListener slots. Unlike prepareAd, there is no
        // class-name check here.
        confirmMode = true;

        try {
            adKey = adName;

            SharedPreferences.Editor editor = prefs.edit();
            String today = new Date(System.currentTimeMillis()).toString();
            String dayStamp = "called" + today.replace(dateDash, empty) + adName;
            editor.putLong(dayStamp, prefs.getLong(dayStamp, 0) + 1);

            String dayStampFilt = "called" + today.replace(dateDash, empty) + prefs.getString("fireplaces", empty);
            editor.putLong(dayStampFilt, prefs.getLong(dayStampFilt, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("winners", 0);

            if (instituteId != 0) {
                // Before the splash screen, "torino" is given the "metabolism" value; showAd later
                // writes the "humidity" value there instead.
                prefs.edit().putString("torino", prefs.getString("metabolism", empty)).apply();
                // The intent is built from toastContext and started on hostActivity, both set by
                // loadAdWithListener, so the result returns to the loading activity.
                Intent intent = new Intent(toastContext, mahish.class);
                intent.putExtra("institut", instituteId);
                intent.putExtra("harrington", prefs.getString("harrington", empty));

                hostActivity.startActivityForResult(intent, requestCode);
            }
            else {
                showAd();
            }

        } catch (Exception e) {
            Log.e("breeds", e.getMessage() + errorSuffix);
            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Call this in your activity's onDestroy() method to free the interstitials.
     * @param activity Current activity
     */
    public static void destroyAd(Activity activity) {

        try {
            // A null networkName, as before setNetwork, skips everything. AdMob slots are only set
            // to null, while Facebook ads are destroyed but stay in their fields; Unity has
            // nothing to release here.
            if (networkName != null) {

                if (networkName.equals(admobNetwork)) {
                    if (admobInterstitialAlt != null) { admobInterstitialAlt = null; }
                    if (admobInterstitial != null) { admobInterstitial = null; }
                }
                else if (networkName.equals(facebookNetwork)) {
                    if (facebookInterstitial != null) { facebookInterstitial.destroy(); }
                    if (facebookInterstitialAlt != null) { facebookInterstitialAlt.destroy(); }
                }
                else if (networkName.equals(unityNetwork)) { }
                else {
                    boolean isTestMode = prefs.getBoolean("cracker", false);

                    if (isTestMode) {
                        Toast.makeText(activity, prefs.getString("fishery", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("breeds", e.getMessage());
            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Only a result with the stored requestCode and RESULT_OK shows the ad; a cancelled or other
     * result drops it. The method is package-private, so the forwarding activity must be in this
     * package.
     */
    static void handleResult(int requestCodeForResult, int resultCode, Intent data) {
        if (requestCodeForResult == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showAd();
            }
        }
    }



    /**
     * INTERNAL ONLY<br>
     * Shows the prepared ad; called directly or once the splash screen returns successfully
     */
    static void showAd() {
        try {
            // The "humidity" value is copied to "torino" just before each show.
            String adKeyLocal = prefs.getString("humidity", empty);

            if (networkName.equals(admobNetwork)) {

                // Slot choice: confirmMode true uses admobInterstitial, facebookInterstitialAlt or
                // unityPlacementId; false uses admobInterstitialAlt, facebookInterstitial or
                // unityPlacementIdAlt. An empty slot is skipped without a message and leaves
                // "torino" unchanged.
                if (confirmMode) {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("torino", adKeyLocal).apply();
                        admobInterstitial.show();
                    }
                } else {
                    if (admobInterstitialAlt != null) {
                        prefs.edit().putString("torino", adKeyLocal).apply();
                        admobInterstitialAlt.show();
                    }
                }

            } else if (networkName.equals(facebookNetwork)) {

                if (confirmMode) {
                    if (facebookInterstitialAlt != null) {
                        prefs.edit().putString("torino", adKeyLocal).apply();
                        facebookInterstitialAlt.show();
                    }
                } else {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("torino", adKeyLocal).apply();
                        facebookInterstitial.show();
                    }
                }

            } else if (networkName.equals(unityNetwork)) {

                // Unity has no null or readiness check; the stored placement id is passed as it
                // is, even when earlier code has left it empty.
                if (confirmMode) {
                    prefs.edit().putString("torino", adKeyLocal).apply();
                    UnityAds.show(hostActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("torino", adKeyLocal).apply();
                    UnityAds.show(hostActivity, unityPlacementIdAlt);
                }

            } else {
                // Reached only when networkName matches none of the three networks; in test mode
                // the "fishery" text is shown.
                boolean isTestMode = prefs.getBoolean("cracker", false);

                if (isTestMode) {
                    Toast.makeText(toastContext, prefs.getString("fishery", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            Log.e("breeds", e.getMessage());

            boolean isTestMode = prefs.getBoolean("cracker", false);

            if (isTestMode) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
