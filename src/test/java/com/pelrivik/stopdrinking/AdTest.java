/*
 * Tests the bottom-banner gate in MainActivity by writing three preferences through DataManager
 * and relaunching. The cases show that each launch raises open_num by one until it stops at 54. No
 * banner is added when something was purchased, when ad_enable is 0, or when open_num was 50. The
 * remove-ads row follows the banner, except that it hides once the count is 54. ad_enable itself
 * is awaited as a value that arrives from the server after registering.
 */
package com.pelrivik.stopdrinking;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.pelrivik.stopdrinking.manager.DataManager;
import com.pelrivik.stopdrinking.view.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends AppTestBase {
    /**
     * The preferences are written before relaunch, so MainActivity reads them during this launch.
     */
    private MainActivity opened(boolean purchased, int adEnable, int openNum) {
        DataManager prefs = MApp.getMAppContext().getDataManager();
        prefs.setPrefBoolean("inapp_purchased", purchased);
        prefs.setPrefInteger("ad_enable", adEnable);
        prefs.setPrefInteger("open_num", openNum);
        return relaunch();
    }

    private static int openNum() {
        // -1 tells a missing value apart from a stored 0.
        return MApp.getMAppContext().getDataManager().getPrefInteger("open_num", -1);
    }

    @Test
    public void bannerLoadsPastFiftyOpensAndHidesWhenNoAdComes() {
        server.adEnable = 1;
        registered("광고봄");
        MainActivity main = opened(false, 1, 51);

        assertEquals(52, openNum());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutRemoveAds).getVisibility());
        ViewGroup bottom = main.findViewById(R.id.layoutAdBottomView);
        assertTrue(bottom.getChildAt(0) instanceof AdView);
        // Advances fake time one second at a time, for up to 90 s, until the banner area hides
        // because no ad arrives.
        for (int second = 0; second < 90 && bottom.getVisibility() != View.GONE; second++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bottom.getVisibility());
        View first = bottom.getChildAt(0);
        controller(main).pause().stop().restart().resume();   // back in the app, a new banner replaces it
        // One child, and not the old one: returning to the app removed the earlier AdView before
        // adding the new one.
        assertEquals(1, bottom.getChildCount());
        assertNotSame(first, bottom.getChildAt(0));
    }

    @Test
    public void gateNeedsNoPurchaseAnAdEnableAndMoreThanFiftyOpens() {
        registered("광고문");
        int[][] closed = {{1, 1, 51}, {0, 0, 51}, {0, 1, 50}};   // purchased, ad_enable, open_num
        for (int[] item : closed) {
            MainActivity main = opened(item[0] == 1, item[1], item[2]);
            // A closed gate still counts the launch, e.g. 51 becomes 52.
            assertEquals(item[2] + 1, openNum());
            assertEquals(View.GONE, main.findViewById(R.id.layoutAdBottomView).getVisibility());
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.layoutAdBottomView)).getChildCount());
            assertEquals(View.GONE, main.findViewById(R.id.layoutRemoveAds).getVisibility());
        }

        // 54 in gives 54 out: the count does not rise to 55. The banner still loads, but the
        // remove-ads row is hidden.
        MainActivity late = opened(false, 1, 54);   // the count stops at 54 and the row hides
        assertEquals(54, openNum());
        assertEquals(View.GONE, late.findViewById(R.id.layoutRemoveAds).getVisibility());
        assertTrue(((ViewGroup) late.findViewById(R.id.layoutAdBottomView)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void adEnableComesFromTheCommentAnswer() {
        server.adEnable = 1;
        registered("광고값");
        // ad_enable becomes 1 only after the server's answer is handled, so it is awaited rather
        // than checked at once.
        await(() -> MApp.getMAppContext().getDataManager().getPrefInteger("ad_enable", 0) == 1);
    }
}
