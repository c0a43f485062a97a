// Stand-in for the Unity Ads SDK (its older listener API): ad services are not rebuilt here.
// Initializing a game makes the placements asked about ready, and a shown placement is watched to
// the end at once, with no network and no pictures; callbacks come on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {

    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { INVALID_ARGUMENT }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> askedPlacements = new LinkedHashSet<>();
    private static final Set<String> readyPlacements = new LinkedHashSet<>();

    public static boolean isReady(String placementId) {
        // Asking registers the placement for initialize to make ready, unlike the SDK.
        askedPlacements.add(placementId);
        return readyPlacements.contains(placementId);
    }

    /**
     * testMode is ignored here, whereas the SDK serves test ads with it.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        if (gameId == null || gameId.isEmpty()) {
            post(() -> listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "The game id is empty"));
            return;
        }
        listeners.add(listener);
        post(() -> {
            readyPlacements.addAll(askedPlacements);
            for (String placementId : new ArrayList<>(askedPlacements)) {
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        if (readyPlacements.contains(placementId)) {
            post(() -> {
                for (IUnityAdsListener listener : new ArrayList<>(listeners)) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            });
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
