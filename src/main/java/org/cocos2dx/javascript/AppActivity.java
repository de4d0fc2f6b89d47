/*
 * Hosts the game screen's ad layer and connects the ad and billing helpers to the activity's
 * lifecycle. onCreate makes an empty RelativeLayout the whole content view and hands it to
 * AdClass, then starts ads and billing. onPause and onResume are passed on to AdClass. Events are
 * only written to the log under the tag AppActivity, which is where the tests look for them.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";
    AdClass adClass;
    BillClass billClass;
    /**
     * Kept in memory only, so it restarts at zero for each new activity; the first checkAds call
     * sends count 1.
     */
    private int nAdsWatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 广告所在的层
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        adClass = new AdClass(this, layout);
        billClass = new BillClass(this);
        adClass.initAd(false);
        billClass.init(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adClass.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adClass.onResume();
    }

    /**
     * 记录统计事件
     */
    public void recordEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + (params == null ? "" : " " + params));
    }

    /**
     * 统计看过的激励视频数
     */
    public void checkAds() {
        nAdsWatched++;
        Bundle params = new Bundle();
        params.putInt("count", nAdsWatched);
        recordEvent("ads_watched", params);
    }

    /**
     * 统计购买
     */
    public void checkPurchase(String sku, String price) {
        Bundle params = new Bundle();
        params.putString("sku", sku);
        params.putString("price", price);
        recordEvent("purchase", params);
    }
}
