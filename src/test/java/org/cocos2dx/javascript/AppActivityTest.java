/*
 * Builds AppActivity through create, start and resume, then checks its package name and that the
 * first child of its ad layer is a FrameLayout. After the main looper runs the queued connection
 * callback, it checks that BillClass counts itself connected and that its billing client reports
 * ready.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsWithTheAdLayerAndConnectsToTheStore() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals("org.cocos2dx.javascript", activity.getPackageName());
        ViewGroup layer = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layer.getChildAt(0) instanceof FrameLayout);

        shadowOf(getMainLooper()).idle();
        assertTrue(activity.billClass.bConnected);
        assertTrue(activity.billClass.billingClient.a());
    }
}
