/*
 * A home-screen widget shows how many whole days have passed since the start time stored under the
 * "drink_start_date" preference. It also shows a marker image whenever the "new_date" preference
 * differs from today's date. updateAppWidget builds the views, binds three of them to open
 * MainActivity with DATE_ACTION, computes the day count and pushes the result to one widget id.
 * onUpdate runs it for the ids the system passes in, and onReceive runs it for every placed
 * instance when a REFRESH_LOAD broadcast arrives.
 */
package com.pelrivik.stopdrinking.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.view.activity.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class DrinkingWidget extends AppWidgetProvider {
    /**
     * A broadcast with this action makes onReceive redraw every instance of this widget.
     */
    public static final String REFRESH_LOAD = "com.pelrivik.stopdrinking.REFRESH_LOAD";
    /**
     * Set on the intent that opens MainActivity, so the activity can tell it was launched from the
     * widget.
     */
    public static final String DATE_ACTION = "com.pelrivik.stopdrinking.DATE_ACTION";

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_drinking);

        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from outside an activity context; CLEAR_TASK
        // removes any existing task so MainActivity starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(DATE_ACTION);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.btnHome, pendingIntent);
        views.setOnClickPendingIntent(R.id.textFromDate, pendingIntent);
        views.setOnClickPendingIntent(R.id.textTimeDay, pendingIntent);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        String strStart = MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "");
        Date start, now = new Date();

        try {
            // When the preference is unset, its empty default cannot be parsed, so start falls
            // back to now and the count shows 0.
            start = sdf.parse(strStart);
        } catch (ParseException e) {
            e.printStackTrace();
            start = new Date();
        }

        long diff = UtilManager.getDiffDate(start, now);
        int day = UtilManager.getDiffDay(diff);
        // A start time later than now can give a negative count, so the count is shown as 0
        // instead.
        if (day < 0) day = 0;
        String dayStr = String.format("%d", day);

        views.setTextViewText(R.id.textTimeDay, dayStr);

        UtilManager.ELog("DrinkingWidget2", "updateAppWidget:" + strStart + ", diff:" + diff + ", dayStr:" + dayStr);

        // The start-phrase string is chosen only when the difference is exactly zero, as in the
        // parse-failure fallback where start and now are the same moment.
        if (diff == 0) {
            views.setTextViewText(R.id.textFromDate, context.getString(R.string.drink_from_date_start));
        } else {
            views.setTextViewText(R.id.textFromDate, context.getString(R.string.drink_from_date));
        }


        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
        String nowDate = sdfDate.format(now);
        String newDate = MApp.getMAppContext().getDataManager().getPrefString("new_date", "");

        // The marker shows whenever the stored date is not today's "yyyy.MM.dd" string, including
        // when the preference has never been set.
        if (!nowDate.contentEquals(newDate)) {
            views.setViewVisibility(R.id.imgNew, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.imgNew, View.GONE);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        UtilManager.ELog("DrinkingWidget2", "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UtilManager.ELog("DrinkingWidget2", "onReceive:" + intent.getAction());
        if (intent.getAction().equals(REFRESH_LOAD)) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidget = new ComponentName(context, DrinkingWidget.class);
            // Every placed instance of this provider is redrawn, not only the ids carried by the
            // broadcast.
            int appWidgetIds[] = widgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetId : appWidgetIds)
                updateAppWidget(context, widgetManager, appWidgetId);
        }
        // The base class still dispatches the standard widget broadcasts, so system update
        // requests reach onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
