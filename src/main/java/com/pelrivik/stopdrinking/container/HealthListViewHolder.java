/*
 * Renders one health milestone row: a guide text, a target-time label, a percentage, and a bar
 * whose width grows with the time elapsed since the stored drink_start_date. setData looks up
 * three string resources named after the item's health_id. Each id therefore needs
 * health_info_text_<id>, health_info_until_<id> (holding an integer) and
 * health_info_until_<id>_text.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.HealthData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HealthListViewHolder extends RecyclerView.ViewHolder {
    TextView textHealthTime, textHealthPercent, textHealthGuide;
    View lineHealthBG, lineHealth;

    public HealthListViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
        setBtnClickListener();

    }

    public void initView(View v) {
        textHealthTime = v.findViewById(R.id.textHealthTime);
        textHealthPercent = v.findViewById(R.id.textHealthPercent);
        textHealthGuide = v.findViewById(R.id.textHealthGuide);

        lineHealthBG = v.findViewById(R.id.lineHealthBG);
        lineHealth = v.findViewById(R.id.lineHealth);


        MApp.getMAppContext().setNormalFontToView(textHealthTime, textHealthPercent, textHealthGuide);

    }

    public void setBtnClickListener() {
    }

    public void setData(HealthData data, Context context) {
        int resId = context.getResources().getIdentifier("health_info_text_" + data.health_id, "string", context.getPackageName());
        String str = context.getString(resId);
        textHealthGuide.setText(str);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        Date sdate, edate;
        String startDate = MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "");
        try {
            // An unparsable start date falls back to now, which yields 0%.
            sdate = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
            sdate = new Date();
        }

        edate = new Date();
        // Integer division truncates, so partial units are dropped before the ratio is taken.
        long diffMin = UtilManager.getDiffDate(sdate, edate)/ (60 * 1000);

        resId = context.getResources().getIdentifier("health_info_until_" + data.health_id, "string", context.getPackageName());
        // Integer.parseInt throws NumberFormatException if this resource is not a plain integer.
        int maxHealthTime = Integer.parseInt(context.getString(resId));

        // Example: diffMin 30 against maxHealthTime 120 gives 0.25, shown as 25% and as a bar 10dp
        // wide. Values past the target are capped at 1, but only the upper end is clamped.
        float healthValue = diffMin / (float)maxHealthTime;
        if(healthValue > 1) healthValue = 1;

        String percent = (int)(healthValue * 100) + "%";

        textHealthPercent.setText(percent);

        resId = context.getResources().getIdentifier("health_info_until_" + data.health_id + "_text", "string", context.getPackageName());
        str = context.getString(resId);
        textHealthTime.setText(str);

        int maxWidthDp = 40; //40dp가 max
        float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxWidthDp, context.getResources().getDisplayMetrics());
        float width = maxWidth * healthValue;
        ViewGroup.LayoutParams param = lineHealth.getLayoutParams();
        // The width is truncated to whole pixels and written back through setLayoutParams so the
        // view is laid out again.
        param.width = (int)width;
        lineHealth.setLayoutParams(param);

    }
}
