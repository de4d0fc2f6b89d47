/*
 * Drives AppLovin MAX banner, rewarded and interstitial ads for a Cocos2d-x JavaScript game and
 * reports the results back to the script. Public entry points hop onto the Android UI thread and
 * then create, load or show the ad objects. The SDK listeners later send result codes to
 * wwhd.javaCallJs on the GL thread, using the call index saved when the show was requested. initAd
 * must run first, because it builds the banner container and starts the SDK, whose ready callback
 * creates and preloads both full-screen ads. Background music is switched through wwhd.ctrlBgm
 * around playback.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdClass {
    private static final String banner_id = "YOUR_BANNER_AD_UNIT_ID";
    private static final String full_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String rewarded_id = "YOUR_REWARDED_AD_UNIT_ID";
    private static final String TAG = "AdClass";
    /**
     * Set on the calling thread before the UI work is posted, so a second initAd returns at once
     * even if the first has not finished.
     */
    private boolean bAdInit;
    private boolean bPlayOnLoad;
    private boolean bPlayOnLoad_;
    /**
     * Wanted banner visibility. onAdLoaded reads it when a load finishes, so a hide or remove
     * during loading keeps the new banner hidden.
     */
    private boolean bShowBanner;
    private boolean bVideoLoad;
    private boolean bVideoLoad_;
    /**
     * Null until the first loadBannerAd, and null again after removeBanner destroys it.
     */
    private MaxAdView bannerAd;
    /**
     * Created in initAd's UI runnable. loadBannerAd dereferences it without a check, so that
     * runnable must have run before any banner call.
     */
    private FrameLayout mBannerContainer;
    private RelativeLayout mAdLayout;
    /**
     * JavaScript call index waiting for a rewarded-ad result. A negative value means no caller,
     * and onVideoCallback sets it back to -1 after each report.
     */
    private int nVideoCallIndex;
    /**
     * Same role for the interstitial, kept separate so a rewarded caller and an interstitial
     * caller can both be waiting at once.
     */
    private int nVideoCallIndex_;
    private MaxRewardedAd rewardedAd;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive load failures to set the retry delay; a successful load resets it to 0.
     * There is one counter per ad kind.
     */
    private int retryAttemptReward;
    private int retryAttemptFull;


    private float screenDensity;
    private int screenWidth;
    private int screenHeight;
    private AppActivity appActivity;
    private int bannerWidth;
    private int bannerHeight;

    AdClass() {    }

    /**
     * Reads the real display size once, system bars included, so the banner sizing in initAd uses
     * the full screen width.
     */
    AdClass(AppActivity appActivity, RelativeLayout adLayout) {
        this.appActivity = appActivity;
        mAdLayout = adLayout;

        DisplayMetrics metrics = new DisplayMetrics();
        appActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.screenDensity = metrics.density;

    }

    private void toast(final String str) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appActivity, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Called with 0 when a full-screen ad starts playing and with 1 when it finishes or closes. It
     * runs on the GL thread, as every script call in this class does.
     */
    private void ctrlBgm(final int state) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("wwhd.ctrlBgm(" + state + ");");
            }
        });
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    /**
     * 加载banner
     */
    public void loadBanner() {
        // The banner code touches views, so the call moves to the UI thread. loadVideo, showVideo
        // and their underscore twins do the same for the rewarded and interstitial ads.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
    }

    /**
     * 加载视频
     *
     * @param index      调用index
     * @param bPlayOnLoad 是否播放
     */
    public void loadVideo(final int index, final boolean bPlayOnLoad) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadVideoAd(index, bPlayOnLoad);
            }
        });
    }

    /**
     * 显示广告
     *
     * @param index 调用index
     */
    public void showVideo(final int index) {
        // The index comes back to JavaScript later together with the result code; see
        // onVideoCallback.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoAd(index);
            }
        });
    }

    /**
     * 加载视频
     *
     * @param index      调用index
     * @param bPlayOnLoad 是否播放
     */
    public void loadVideo_(final int index, final boolean bPlayOnLoad) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadVideoAd_(index, bPlayOnLoad);
            }
        });
    }

    /**
     * 显示广告
     *
     * @param index 调用index
     */
    public void showVideo_(final int index) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoAd_(index);
            }
        });
    }

    /**
     * 初始化广告
     */
    public void initAd(final boolean bTest) {
        if (bAdInit) {
            return;
        }
        bAdInit = true;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer == null) {
                    mBannerContainer = new FrameLayout(appActivity);
                    // Stays hidden until a banner loads while bShowBanner is true.
                    mBannerContainer.setVisibility(View.INVISIBLE);

                    // banner常量
                    int nBannerWidth = 750;
                    int nBannerHeight = 120;

                    // 按屏幕宽度缩放banner
                    float fs = (float) screenWidth / nBannerWidth;
                    bannerWidth = (int) (nBannerWidth * fs);
                    bannerHeight = (int) (nBannerHeight * fs);

                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
                    params.leftMargin = 0;
                    // The banner sits at the bottom of the ad layout, across the full scaled
                    // width.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    mAdLayout.addView(mBannerContainer, params);
                }
                // The mediation provider is set before initializeSdk so the SDK starts in MAX
                // mode.
                AppLovinSdk.getInstance(appActivity).setMediationProvider("max");
                AppLovinSdk.initializeSdk(appActivity, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        // Creates and starts loading both full-screen ads once the SDK is ready,
                        // so a later show may find them ready.
                        loadVideoAd(-1, false);
                        loadVideoAd_(-1, false);
                    }
                });
            }
        });
    }

    /////////////////////////////BANNER/////////////////////////////
    /**
     * 加载banner
     */
    public void loadBannerAd() {
        // Set first so that a load which finishes later shows the banner.
        bShowBanner = true;

        // A child means a loaded banner is still attached after hideBanner. It is shown again and
        // its refresh resumes, with no new load.
        if (mBannerContainer.getChildCount() > 0) {
            mBannerContainer.setVisibility(View.VISIBLE);
            bannerAd.startAutoRefresh();
            return;
        }

        // A view that exists but is not yet attached (still loading) is reused, and loadAd is
        // called on it again.
        if (bannerAd == null) {
            createAdViewAd();
        }
        bannerAd.loadAd();
        showLog(TAG, "banner加载开始");
    }

    /**
     * 隐藏banner
     */
    public void hideBanner() {
        // Only hides the banner and stops its refresh. The view stays attached, so loadBannerAd
        // can show it again without a reload.
        bShowBanner = false;
        // Nothing to hide when no banner was ever created.
        if (bannerAd == null) {
            return;
        }

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.setVisibility(View.GONE);
                bannerAd.stopAutoRefresh();
            }
        });
    }

    /**
     * 移除banner
     */
    public void removeBanner() {
        // Unlike hideBanner, this destroys the view, so the next loadBannerAd builds and loads a
        // new one.
        bShowBanner = false;
        if (bannerAd == null) {
            return;
        }

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because an earlier queued removeBanner may have destroyed the
                // banner between the outer check and this run.
                if (bannerAd != null) {
                    mBannerContainer.removeAllViews();
                    bannerAd.destroy();
                    bannerAd = null;
                }
                mBannerContainer.setVisibility(View.GONE);
            }
        });
    }

    private MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Auto-refresh calls onAdLoaded again for the same view. Clearing first avoids adding
            // a view that already has a parent, which addView rejects.
            mBannerContainer.removeAllViews();
            mBannerContainer.addView(bannerAd);
            mBannerContainer.setVisibility(
                    bShowBanner ? View.VISIBLE : View.INVISIBLE);
            if (bShowBanner) {
                bannerAd.startAutoRefresh();
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {

        }

        @Override
        public void onAdHidden(MaxAd maxAd) {

        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            showLog(TAG, "onAdClicked");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {

        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {

        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {

        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {

        }
    };

    /**
     * Creates the view and attaches bannerListener only; the caller starts the load.
     */
    void createAdViewAd() {
        bannerAd = new MaxAdView(banner_id, appActivity);
        bannerAd.setListener(bannerListener);
    }

    /////////////////////////////banner/////////////////////////////
    /////////////////////////////VIDEO/////////////////////////////
    /**
     * 加载广告
     *
     * @param index      调用index
     * @param bPlayOnLoad 是否播放
     */
    public void loadVideoAd(int index, boolean bPlayOnLoad) {
        // Only acts when no rewarded ad exists yet. An existing ad is either ready, loading or
        // waiting on a retry, so nothing is started here.
        if (rewardedAd!=null) {
            if (rewardedAd.isReady()){
                // Ready to show
            } else {
                // ad is loading
            }

        } else {
            createRewardedAd();
        }
    }

    /**
     * 显示广告
     *
     * @param index 调用index
     */
    private void showVideoAd(final int index) {
        // Creating the ad also starts a load, so right after creation isReady is false and the
        // else branch runs.
        if (rewardedAd == null){
            createRewardedAd();
        }
        // The index is saved, and the result arrives later from the listener: 1 from
        // onUserRewarded, or 0 from onAdHidden or onAdDisplayFailed.
        if (rewardedAd.isReady()) {
            nVideoCallIndex = index;
            rewardedAd.showAd();
        } else {
            // When the ad is not ready, the index is saved first so the immediate result 2 has a
            // target, and a load is started if no ad exists.
            nVideoCallIndex = index;
            loadVideoAd(index, true);
            onVideoCallback(2);
        }
    }

    private MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
            // Reset retry attempt
            retryAttemptReward = 0;
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            // Rewarded ad failed to load
            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

            retryAttemptReward++;
            // The delay doubles per failure and stops growing after six. Attempt 1 waits 2 s,
            // attempt 3 waits 8 s, and attempt 6 and later wait 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttemptReward)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reloads the same rewardedAd instance. retryAttemptReward keeps counting
                    // until onAdLoaded resets it.
                    rewardedAd.loadAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            // Rewarded ad failed to display, load the next ad
            rewardedAd.loadAd();
            // A caller waiting on this show gets 0.
            onVideoCallback(0);
        }
        @Override
        public void onAdDisplayed(MaxAd ad) { }
        @Override
        public void onAdClicked(MaxAd ad) { }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            // rewarded ad is hidden. Pre-load the next ad
            rewardedAd.loadAd();
            // music back on; a caller still waiting (closed before the reward) gets 0
            ctrlBgm(1);
            onVideoCallback(0);
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            // Music is paused only while the video plays. 1 is sent again on completion, reward
            // and hide, so ctrlBgm(1) may arrive several times per show.
            ctrlBgm(0);
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            ctrlBgm(1);
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            // onVideoCallback(1) resets the index, so an onAdHidden that comes after it sends
            // nothing to JavaScript.
            ctrlBgm(1);
            // Rewarded ad was displayed and user should receive the reward
            onVideoCallback(1);
            appActivity.checkAds();
        }

    };

    void createRewardedAd() {
        // getInstance returns the SDK's shared rewarded object for the unit id. The listener is
        // set before loadAd so the load result is not missed.
        rewardedAd = MaxRewardedAd.getInstance( rewarded_id, appActivity );
        rewardedAd.setListener( rewardedAdListener );
        rewardedAd.loadAd();
    }

    /**
     * 回调JavaScript
     */
    private void onVideoCallback(final int nResult) {
        // The event is recorded on every result 1, before the index check, so it is logged even
        // when no caller is waiting.
        if (nResult == 1){
            appActivity.recordEvent("reward_ads",null);
        }
        // 从js发起的才回调
        if (nVideoCallIndex < 0) return;
        // JavaScript receives (index, result) after a 500 ms timer. Results are 0 for a display
        // failure or close, 1 for a reward and 2 for not ready.
        final String script = "window.setTimeout(function(){wwhd.javaCallJs(" + nVideoCallIndex + "," + nResult + ");},500)";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
        // The script already holds the old index, so this reset only stops later events from the
        // same show from calling JavaScript again.
        nVideoCallIndex = -1;
    }

    /////////////////////////////VIDEO/////////////////////////////

    /////////////////////////////VIDEO_/////////////////////////////
    /**
     * 加载广告
     *
     * @param index      调用index
     * @param bPlayOnLoad 是否播放
     */
    public void loadVideoAd_(int index, boolean bPlayOnLoad) {
        // Same as loadVideoAd: only creates the interstitial when it is missing.
        if (interstitialAd!=null) {
            if (interstitialAd.isReady()){
                // Ready to show
            } else {
                // ad is loading
            }
        } else {
            createInterstitialAd();
        }
    }

    /**
     * 显示广告
     *
     * @param index 调用index
     */
    private void showVideoAd_(final int index) {
        if (interstitialAd == null){
            createInterstitialAd();
        }
        if (interstitialAd.isReady()) {
            // Display ad
            interstitialAd.showAd();
            nVideoCallIndex_ = index;
        } else {
            // Result 2 is sent at once when the interstitial is not ready.
            nVideoCallIndex_ = index;
            // Start loading ad
            loadVideoAd_(index, true);
            onVideoCallback_(2);
        }
    }

    private MaxAdListener fullListener = new MaxAdListener() {
        @Override
        public void onAdDisplayed(MaxAd ad) {
            // Pauses music while the interstitial is on screen.
            ctrlBgm(0);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            interstitialAd.loadAd();
            ctrlBgm(1);
            // The interstitial gives no reward, so closing it counts as success: it reports 1 and
            // records full_ads.
            onVideoCallback_(1);
            loadVideoAd_(-1, false);
        }

        @Override
        public void onAdClicked(MaxAd ad) { }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            // Interstitial ad failed to load
            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)

            retryAttemptFull++;
            // Same backoff as the rewarded ad with its own counter: 2 s, 4 s, and so on up to 64
            // s.
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptFull ) ) );

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    interstitialAd.loadAd();
                }
            }, delayMillis );
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            // Interstitial ad failed to display, load the next ad
            interstitialAd.loadAd();
            onVideoCallback_(0);
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
            // Reset retry attempt
            retryAttemptFull = 0;
        }
    };

    void createInterstitialAd() {
        // A new instance is made only when interstitialAd is null. The listener is attached before
        // the first load.
        interstitialAd = new MaxInterstitialAd( full_id, appActivity );
        interstitialAd.setListener( fullListener );
        interstitialAd.loadAd();
    }

    /**
     * 回调JavaScript
     */
    private void onVideoCallback_(final int nResult) {
        if (nResult == 1){
            appActivity.recordEvent("full_ads",null);
        }
        // 从js发起的才回调
        if (nVideoCallIndex_ < 0) return;
        // Same script format as onVideoCallback, but it uses the interstitial's own index.
        final String script = "window.setTimeout(function(){wwhd.javaCallJs(" + nVideoCallIndex_ + "," + nResult + ");},500)";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
        nVideoCallIndex_ = -1;
    }

    /////////////////////////////VIDEO_/////////////////////////////

    public void playVideoAd() {    }

    public void playVideoAd_() {    }

    public void testAd() {    }
}
