/*
 * Checks what a back press on MainActivity does with the "review_count" preference. Each press
 * adds one, up to a cap of 40. The tenth press asks for a store review, the fifteenth offers to
 * share the app, the twentieth and twenty-fifth also prompt, and the other cases finish the
 * activity. Each case seeds the count before relaunching. Every prompt is a PopupSelection; the
 * tests press its first or second button and then expect main to finish.
 */
package com.pelrivik.stopdrinking;

import android.content.Intent;

import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromptTest extends AppTestBase {
    /**
     * Seeds the count and relaunches, so the next back press on MainActivity starts from that
     * count.
     */
    private MainActivity withBackPresses(int count) {
        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", count);
        return relaunch();
    }

    /**
     * A result of -1 shows the preference was never written.
     */
    private static int reviewCount() {
        return MApp.getMAppContext().getDataManager().getPrefInteger("review_count", -1);
    }

    @Test
    public void tenthBackPressAsksForAReviewThatOpensTheStorePage() {
        registered("리뷰어");
        MainActivity main = withBackPresses(9);
        back(main);
        PopupSelection prompt = open(main);
        assertEquals(string(R.string.popup_review_title), text(prompt, R.id.textPopupTitle));
        click(prompt, R.id.btnPopupFirst);
        close(prompt);

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(string(R.string.app_url), view.getDataString());
        // From 9 the press makes 10, and accepting the review then moves the count on to 20.
        assertEquals(20, reviewCount());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fifteenthBackPressOffersToRecommendTheApp() {
        registered("추천인");
        MainActivity main = withBackPresses(14);
        back(main);
        PopupSelection prompt = open(main);
        assertEquals(string(R.string.friend_recommend_title), text(prompt, R.id.textPopupTitle));
        click(prompt, R.id.btnPopupFirst);
        close(prompt);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent sits inside the chooser's EXTRA_INTENT. Its text is the nickname, then
        // the recommend text, then the URL.
        assertEquals("추천인" + string(R.string.recommend_text) + string(R.string.recommend_url), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherBackPressesCloseAndTheCountStopsAtForty() {
        registered("뒤로가기");
        // Each pair is the count before and after one press; {40, 40} shows the cap.
        int[][] cases = {{5, 6}, {19, 20}, {24, 25}, {39, 40}, {40, 40}};
        for (int[] item : cases) {
            MainActivity main = withBackPresses(item[0]);
            back(main);
            assertEquals(item[1], reviewCount());
            // Only 20 and 25 in this list raise a prompt, and main stays open until the prompt's
            // second button is pressed.
            boolean prompted = item[1] == 20 || item[1] == 25;
            assertEquals(!prompted, main.isFinishing());
            if (prompted) {
                PopupSelection prompt = open(main);
                click(prompt, R.id.btnPopupSecond);
                close(prompt);
                assertTrue(main.isFinishing());
            }
        }
    }
}
