// Stand-in for the ad SDK's full-screen ads (an ad service is not rebuilt here): callbacks come
// later on the main thread; each load fills unless a test sets failLoads, and a shown ad is used up.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd {
    /** Set only by tests: loads fail through onAdLoadFailed. */
    public static boolean failLoads;
    /** Set only by tests: showing a ready ad fails through onAdDisplayFailed. */
    public static boolean failShows;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    MaxAdListener listener;
    private MaxAd ad;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failLoads) {
                    listener.onAdLoadFailed(adUnitId, 204);
                } else {
                    ad = new MaxAd();
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shown == null || failShows) {
                    listener.onAdDisplayFailed(shown, -1);
                    return;
                }
                listener.onAdDisplayed(shown);
                played(shown);
                listener.onAdHidden(shown);
            }
        });
    }

    /** What the ad does between being displayed and hidden. */
    void played(MaxAd shown) {
    }
}
