/*
 * Runs AdClass inside a Robolectric AppActivity, where static switches on the ad classes decide
 * whether loads and shows succeed. It checks what reaches the game: the JavaScript strings the
 * bridge collects in call order, the banner container's layout and visibility, and the events
 * AppActivity logs. Ad callbacks are posted to the main looper, so a test idles it before checking
 * what they send; a check made without idling shows the answer is sent synchronously.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdClassTest {
    private final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
    private AppActivity activity;
    private AdClass ads;
    private ViewGroup bannerContainer;

    @Before
    public void start() {
        // The switches are static and outlive a test. failLoads and failShows are declared in
        // FullscreenAd, so clearing them here also clears them for MaxInterstitialAd.
        MaxRewardedAd.failLoads = false;
        MaxRewardedAd.failShows = false;
        MaxRewardedAd.closedEarly = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ads = activity.adClass;
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the RelativeLayout that AppActivity builds, and its
        // first child is the banner container that AdClass adds.
        bannerContainer = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Idle so the SDK start-up and the first ad loads queued during setup finish, then drop
        // their scripts so each test sees only its own.
        shadowOf(getMainLooper()).idle();
        scripts.clear();
    }

    /**
     * The reply to a request index, delayed 500 ms. The tests expect result 1 after a shown ad, 0
     * after a failed or unfinished one, and 2 when none is ready.
     */
    private static String answer(int index, int result) {
        return "window.setTimeout(function(){wwhd.javaCallJs(" + index + "," + result + ");},500)";
    }

    private boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
            if (item.msg.contains(event)) return true;
        }
        return false;
    }

    @Test
    public void setUpPutsTheBannerAtTheBottomScaledToTheScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();

        assertEquals(metrics.widthPixels, params.width);
        // The height keeps 120 units of a 750-unit-wide design: a 1080-pixel screen gives 120 ×
        // 1.44 = 172.8, cut to 172.
        assertEquals((int) (120 * (metrics.widthPixels / 750.0f)), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(View.INVISIBLE, bannerContainer.getVisibility());
    }

    @Test
    public void bannerShowsHidesShowsAgainAndIsRemoved() {
        ads.loadBanner();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, bannerContainer.getVisibility());
        assertTrue(bannerContainer.getChildAt(0) instanceof MaxAdView);

        ads.hideBanner();
        assertEquals(View.GONE, bannerContainer.getVisibility());
        // No idle comes before this check, so showing an already loaded banner again must set it
        // visible at once.
        ads.loadBanner();
        assertEquals(View.VISIBLE, bannerContainer.getVisibility());

        ads.removeBanner();
        assertEquals(0, bannerContainer.getChildCount());
        assertEquals(View.GONE, bannerContainer.getVisibility());
    }

    @Test
    public void readyRewardedAdMutesMusicAndRewards() {
        ads.showVideo(5);
        shadowOf(getMainLooper()).idle();

        // The whole order is pinned, repeated ctrlBgm(1) calls included, so moving a script to
        // another ad callback breaks this test.
        assertEquals(Arrays.asList("wwhd.ctrlBgm(0);", "wwhd.ctrlBgm(1);", "wwhd.ctrlBgm(1);", answer(5, 1),
                "wwhd.ctrlBgm(1);"), scripts);
        assertTrue(logged("reward_ads"));
        assertTrue(logged("ads_watched"));
    }

    @Test
    public void rewardedAdClosedEarlyResumesMusicAndAnswersZero() {
        MaxRewardedAd.closedEarly = true;
        ads.showVideo(5);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("wwhd.ctrlBgm(0);", "wwhd.ctrlBgm(1);", answer(5, 0)), scripts);
        assertFalse(logged("reward_ads"));
    }

    @Test
    public void rewardedAdNotReadyAnswersTwo() {
        MaxRewardedAd.failLoads = true;
        ads.showVideo(3);
        shadowOf(getMainLooper()).idle();
        // Request 3 used the ad loaded at setup and its reload failed, so request 4 finds nothing
        // ready.
        scripts.clear();

        ads.showVideo(4);
        assertEquals(Arrays.asList(answer(4, 2)), scripts);
    }

    @Test
    public void interstitialAnswersOneWhenClosedAndTwoWhenNotReady() {
        // This is the same field as MaxRewardedAd.failLoads. The interstitial loaded at setup
        // still answers request 8 with 1, its reload fails, and request 9 gets 2 at once.
        MaxInterstitialAd.failLoads = true;
        ads.showVideo_(8);
        shadowOf(getMainLooper()).idle();
        ads.showVideo_(9);

        assertEquals(Arrays.asList("wwhd.ctrlBgm(0);", "wwhd.ctrlBgm(1);", answer(8, 1), answer(9, 2)), scripts);
        assertTrue(logged("full_ads"));
    }

    @Test
    public void failedDisplayAnswersZero() {
        MaxRewardedAd.failShows = true;
        ads.showVideo(6);
        ads.showVideo_(7);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList(answer(6, 0), answer(7, 0)), scripts);
    }

    @Test
    public void failedLoadIsRetriedAfterTwoThenFourSeconds() {
        MaxRewardedAd.failLoads = true;
        ads.showVideo(1);
        shadowOf(getMainLooper()).idle();
        // Trace from the failed reload at t=0: the first retry runs at 2000 ms and fails too, so
        // the next one is due at 6000 ms. At 5999 ms nothing is ready (answer 2), and one more
        // millisecond runs the load that now succeeds.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        MaxRewardedAd.failLoads = false;
        ShadowLooper.idleMainLooper(3999, MILLISECONDS);
        scripts.clear();

        ads.showVideo(2);
        assertEquals(Arrays.asList(answer(2, 2)), scripts);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        ads.showVideo(3);
        shadowOf(getMainLooper()).idle();
        assertTrue(scripts.contains(answer(3, 1)));
    }
}
