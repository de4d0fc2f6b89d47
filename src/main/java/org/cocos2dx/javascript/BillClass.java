/*
 * Bridges in-app purchase requests from the game's JavaScript to a billing client. loadList
 * queries details for a ';'-separated sku list and caches them. buyItem launches a purchase for a
 * cached sku. onPurchasesUpdated consumes what was bought and reports 1 or 0. Every answer reaches
 * JavaScript through javaCallJs with the caller's index. bConnected and isbConnecting gate every
 * request, and bTry allows one connect-and-retry. nBuyCallIndex and skuBuyAgain hold the single
 * purchase in flight.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BillClass implements i {

    private static final String TAG = "BillClass";
    /**
     * Set true by the first connection callback whatever its code, and false again on disconnect.
     */
    boolean bConnected;
    /**
     * True from init's connect request until its first callback. Requests made in that window get
     * 0 at once.
     */
    boolean isbConnecting;
    b_2 billingClient;

    private int nListCallIndex;
    Activity activity;
    /**
     * JavaScript index of the purchase in flight; set to -1 once its result has been sent.
     */
    private int nBuyCallIndex;
    /**
     * Detail objects from loadList, one per a() value. buyItem can only buy an sku cached here.
     */
    List<j> _skuDetailsList;
    /**
     * Non-null while a purchase is in flight. It blocks buyItem calls that are not retries and is
     * cleared by onBuyResult and on disconnect.
     */
    private String skuBuyAgain;

    BillClass() {}

    BillClass(Activity activity) {
        this.activity = activity;
    }

    public void init(final Runnable onReady) {
        if (billingClient == null) {
            // The client is built once and reused by later init calls.
            billingClient = b_2.a(activity.getBaseContext()).a(this).a();
        }

        // When already connected, the follow-up runs at once without reconnecting.
        if (bConnected) {
            if (onReady != null) {
                onReady.run();
            }
            return;
        }
        isbConnecting = true;
        billingClient.a(new d_2() {
            @Override
            public void a(int billingResponse) {
                BillClass.this.bConnected = true;
                isbConnecting = false;
                if (billingResponse == 0) {
                    Log.d(TAG, "Success to connect Billing");
                    if (onReady != null) {
                        onReady.run();
                    }
                } else {
                    Log.d(TAG, "" + billingResponse);
                }
            }

            @Override
            public void a() {
                Log.d(TAG, "You are disconnected from Billing");
                BillClass.this.bConnected = false;
                skuBuyAgain = null;
                // onReady also runs on disconnect. The retried request then sees bConnected false
                // with bTry false and reports 0 rather than reconnecting.
                if (onReady != null) {
                    onReady.run();
                }
            }
        });
    }

    public void loadList(final int callIndex, final String skus, boolean bTry) {
        if (isbConnecting) {
            javaCallJs(callIndex, 0);
            return;
        }
        if (!bConnected) {
            // bTry allows one connect-and-retry. The retry passes false, so a failed connection
            // ends in 0 rather than a loop.
            if (bTry) {
                init(new Runnable() {
                    @Override
                    public void run() {
                        loadList(callIndex, skus, false);
                    }
                });
            } else {
                javaCallJs(callIndex, 0);
            }
            return;
        }
        if (!billingClient.a()) {
            javaCallJs(callIndex,0);
            return;
        }

        // Example: "gem1;gem2" queries two skus, sent with the type "inapp".
        String[] skuArr = skus.split(";");

        k params = k.c()
                .a(Arrays.asList(skuArr))
                .a("inapp")
                .a();

        billingClient.a(params, new l() {
            @Override
            public void a(int responseCode, List<j> skuDetailsList) {
                if (responseCode == 0) {
                    Log.d(TAG, skuDetailsList.toString());
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        String str = "";
                        // Every entry is cached, then joined as a()|c() pairs separated by ';',
                        // for example "gem1|x;gem2|y".
                        for (j sd : skuDetailsList) {
                            mergeSkuDetails(sd);
                            if (!"".equals(str)) str += ";";
                            str += sd.a();
                            str += "|";
                            str += sd.c();
                        }
                        javaCallJs(callIndex, str);
                    } else {
                        javaCallJs(callIndex, 0);
                    }
                } else {
                    Log.d(TAG, "Failed to query Billing details");
                    javaCallJs(callIndex, 0);
                }
            }
        });
    }

    /**
     * Linear search by a(). Returns null when nothing is cached or the sku was never loaded.
     */
    private j getItem(String sku) {
        if (_skuDetailsList == null) return null;
        for (j item : _skuDetailsList) {
            if (sku.equals(item.a())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes every cached entry with the same a() before appending, so the newest query wins.
     * Iterator.remove avoids a ConcurrentModificationException.
     */
    private void mergeSkuDetails(j sd) {
        if (_skuDetailsList == null) {
            _skuDetailsList = new ArrayList<>();
        }
        Iterator<j> it = _skuDetailsList.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().a(), sd.a())) {
                it.remove();
            }
        }
        _skuDetailsList.add(sd);
    }

    public void buyItem(int callIndex, String sku, boolean bTry) {
        buyItem(callIndex, sku, bTry, false);
    }

    /**
     * retry is true only when comsumeItem re-enters, which must get through while skuBuyAgain is
     * still set.
     */
    public void buyItem(final int callIndex, final String sku, boolean bTry, boolean retry) {
        if (skuBuyAgain != null && !retry) {
            javaCallJs(callIndex, 0);
            return;
        }
        if (isbConnecting) {
            javaCallJs(callIndex, 0);
            return;
        }
        if (!bConnected) {
            if (bTry) {
                init(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through the four-argument form with retry false, so a purchase
                        // started in the meantime still blocks it.
                        buyItem(callIndex, sku, false);
                    }
                });
            } else {
                javaCallJs(callIndex, 0);
            }
            return;
        }
        if (!billingClient.a()) {
            javaCallJs(callIndex, 0);
            return;
        }

        // The sku must have come back from an earlier loadList.
        j item = getItem(sku);
        if (item==null) {
            javaCallJs(callIndex, 0);
            return;
        }

        e billingFlowParams = e.i()
                .a(item)
                .a();

        billingClient.a(activity, billingFlowParams);

        // Saved after the flow is launched; the outcome arrives later through onPurchasesUpdated.
        nBuyCallIndex = callIndex;
        skuBuyAgain = sku;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<g> purchases) {
        if (responseCode == 0 && purchases!=null) {
            // onBuyResult clears skuBuyAgain, keep the sku for the purchase report
            String boughtSku = skuBuyAgain;
            for (g purchase : purchases) {
                Log.d(TAG, "购买成功："+purchase.toString());
                // Each delivered purchase is consumed. The result 1 below is sent without waiting
                // for those consumptions.
                comsumeItem(purchase);
            }
            onBuyResult(1);
            if (boughtSku!=null) {
                // The report passes c() from the cached details of the sku that was bought.
                j item = getItem(boughtSku);
                if (item!=null) {
                    ((AppActivity) activity).checkPurchase(boughtSku, item.c());
                }
            }
        } else if(responseCode == 7) {
            Log.d(TAG, "该商品已经购买过");
            getBuyItems();
        } else {
            Log.d(TAG, "购买失败："+responseCode);
            onBuyResult(0);
        }
    }

    private void getBuyItems(){
        billingClient.a("inapp", new h() {
            @Override
            public void a(int responseCode, List<g> purchases) {
                if (responseCode == 0) {
                    Log.d(TAG, "购买记录："+purchases.toString());
                    boolean bFound = false;
                    for (g pu : purchases) {
                        if (skuBuyAgain.equals(pu.a())) {
                            bFound = true;
                            comsumeItem(pu);
                        }
                    }
                    // No matching purchase, so the caller gets 0.
                    if (!bFound){
                        Log.d(TAG, "没有相应购买记录");
                        onBuyResult(0);
                    }
                } else {
                    Log.d(TAG, "购买记录查询失败："+responseCode);
                    onBuyResult(0);
                }
            }
        });
    }

    /**
     * On code 0, if a purchase is still pending (skuBuyAgain set and index not -1), buyItem runs
     * again with retry true for the same index. Once onBuyResult has run, a consume only logs. Any
     * other code reports 0.
     */
    private void comsumeItem(final g po) {
        billingClient.a(po.b(),
                new f() {
                    @Override
                    public void a(int result, String token) {
                        if (result == 0) {
                            Log.d(TAG, "消耗成功："+token);
                            if (skuBuyAgain != null && nBuyCallIndex!=-1 ) {
                                buyItem(nBuyCallIndex, po.a(), true, true);
                            }
                        } else {
                            Log.d(TAG, "消耗失败："+result+" token是："+token);
                            onBuyResult(0);
                        }
                    }
                });
    }

    /**
     * Sends the pending result once, then clears the in-flight purchase so buyItem accepts new
     * requests.
     */
    private void onBuyResult(int result) {
        if (nBuyCallIndex != -1) {
            javaCallJs(nBuyCallIndex, result);
            nBuyCallIndex = -1;
        }
        skuBuyAgain = null;
    }


    private void javaCallJs(final int callIndex, final int nResult) {
        // Integer results are sent as strings; for example 1 arrives in JavaScript as '1'.
        javaCallJs(callIndex, "" + nResult);
    }

    private void javaCallJs(final int callIndex, final String str) {
        // escape the value for the single-quoted JS string literal
        String safeStr = str.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // callIndex is an int and goes in unquoted. The 0 ms timer defers the JavaScript call out
        // of the current script turn.
        final String script = "window.setTimeout(function(){wwhd.javaCallJs(" + callIndex + ",'" + safeStr + "');},0)";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
