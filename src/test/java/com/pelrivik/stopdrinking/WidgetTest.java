/*
 * Tests DrinkingWidget. It shows the whole days since "drink_start_date" with a new-item badge,
 * and its home button fires DATE_ACTION. Launching that intent stores today's date in "new_date"
 * and redraws the widget without the badge. A REFRESH_LOAD broadcast redraws the widget from
 * whatever start date is stored at that moment.
 */
package com.pelrivik.stopdrinking;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.pelrivik.stopdrinking.view.widget.DrinkingWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTestBase {
    @Test
    public void showsSoberDaysAndItsTapRefreshesItOnceADate() {
        registered("위젯왕");
        // The offset is 5 days and 30 minutes, given in minutes, and the widget shows only the
        // whole days, 5.
        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", CounterTest.ago(5 * 24 * 60 + 30));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(DrinkingWidget.class, R.layout.widget_drinking);

        View widget = widgets.getViewFor(id);
        assertEquals("5", text(widget, R.id.textTimeDay));
        assertEquals(string(R.string.drink_from_date), text(widget, R.id.textFromDate));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.imgNew).getVisibility());

        widget.findViewById(R.id.btnHome).performClick();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DrinkingWidget.DATE_ACTION, tap.getAction());
        launch(tap);
        // The test builds today's date in the same yyyy.MM.dd Korea-locale form the app is
        // expected to store.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date()), MApp.getMAppContext().getDataManager().getPrefString("new_date", ""));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.imgNew).getVisibility());
    }

    @Test
    public void aRefreshBroadcastRedrawsWithTheCurrentStart() {
        registered("위젯둘");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(DrinkingWidget.class, R.layout.widget_drinking);
        // Right after registration the day count starts at 0.
        assertEquals("0", text(widgets.getViewFor(id), R.id.textTimeDay));

        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", CounterTest.ago(12 * 24 * 60));
        // The explicit component makes the broadcast reach the widget's receiver directly.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), DrinkingWidget.class).setAction(DrinkingWidget.REFRESH_LOAD));
        idle();
        assertEquals("12", text(widgets.getViewFor(id), R.id.textTimeDay));
    }
}
