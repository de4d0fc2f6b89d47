/*
 * Tests BillClass against the in-memory billing client, which sells products a and b at p1 and p2
 * in every case. It reads the replies BillClass sends the game through the bridge's script list,
 * the purchases the store still holds unconsumed, and the purchase event AppActivity logs. Store
 * replies are posted to the main looper, so cases idle it before checking.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.b_2;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillClassTest {
    private final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
    private BillClass bill;
    private b_2 store;

    @Before
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        bill = activity.billClass;
        store = bill.billingClient;
        store.addProduct("a", "p1");
        store.addProduct("b", "p2");
        scripts.clear();
    }

    /**
     * Replies here are quoted strings sent with a 0 ms delay.
     */
    private static String answer(int index, String result) {
        return "window.setTimeout(function(){wwhd.javaCallJs(" + index + ",'" + result + "');},0)";
    }

    /**
     * Purchases are only accepted for skus from a loaded list, so the buying cases load a and b
     * first and drop that reply.
     */
    private void loadList() {
        bill.loadList(0, "a;b", false);
        shadowOf(getMainLooper()).idle();
        scripts.clear();
    }

    @Test
    public void productListAnswersTheSoldSkusWithTheirPrices() {
        bill.loadList(1, "a;z;b", false);
        bill.loadList(2, "y;z", false);
        shadowOf(getMainLooper()).idle();

        // Unknown skus are left out: "a;z;b" gives "a|p1;b|p2" in the order asked, and a list with
        // no known sku gives "0".
        assertEquals(Arrays.asList(answer(1, "a|p1;b|p2"), answer(2, "0")), scripts);
    }

    @Test
    public void productListAnswersZeroWhileConnecting() {
        // create() alone runs no looper pass, so the connection callback is still queued and the
        // request is answered "0" at once.
        BillClass connecting = Robolectric.buildActivity(AppActivity.class).create().get().billClass;
        connecting.loadList(3, "a", true);

        assertEquals(Arrays.asList(answer(3, "0")), scripts);
    }

    @Test
    public void unpaidPurchaseAnswersZero() {
        loadList();
        // The store is not paying, so the purchase ends as cancelled by the user: the reply is "0"
        // and nothing is left owned.
        bill.buyItem(4, "a", false);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList(answer(4, "0")), scripts);
        assertTrue(store.ownedPurchases().isEmpty());
    }

    @Test
    public void paidPurchaseAnswersOneIsConsumedAndRecorded() {
        loadList();
        store.setPaying(true);
        bill.buyItem(5, "a", false);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList(answer(5, "1")), scripts);
        assertTrue(store.ownedPurchases().isEmpty());
        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
            recorded |= item.msg.contains("purchase") && item.msg.contains("sku=a") && item.msg.contains("price=p1");
        }
        assertTrue(recorded);
    }

    @Test
    public void ownedSkuIsConsumedFromTheHistoryAndBoughtAgain() {
        loadList();
        // An unconsumed b makes the store refuse the purchase as already owned. BillClass must
        // consume it and buy again to reach "1".
        store.placeOwned("b");
        store.setPaying(true);
        bill.buyItem(6, "b", false);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList(answer(6, "1")), scripts);
        assertTrue(store.ownedPurchases().isEmpty());
    }

    @Test
    public void skuNotInTheLoadedListAnswersZero() {
        // No list was loaded, so a is unknown and "0" comes without a looper pass.
        bill.buyItem(7, "a", false);

        assertEquals(Arrays.asList(answer(7, "0")), scripts);
    }
}
