/*
 * Shows one record row: the start and end dates reduced to yyyy-MM-dd, and the span between them
 * as day, hour, minute and second parts from UtilManager. The whole row is clickable. onClick
 * forwards the current adapter position and the view to the MainListClickListener supplied by
 * RecordListAdapter.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.RecordData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView textDrinkingDate, textDrinkingDdayUnit, textDrinkingDday;
    public MainListClickListener clickListener;
    public RecordListViewHolder(View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        // The holder itself is the row's click listener, registered once here rather than on each
        // bind.
        itemView.setOnClickListener(this);
        initView(itemView);
        setBtnClickListener();

    }

    public void initView(View v) {
        textDrinkingDate = v.findViewById(R.id.textDrinkingDate);
        textDrinkingDdayUnit = v.findViewById(R.id.textDrinkingDdayUnit);
        textDrinkingDday = v.findViewById(R.id.textDrinkingDday);

        MApp.getMAppContext().setNormalFontToView(textDrinkingDate, textDrinkingDdayUnit, textDrinkingDday);
    }

    public void setBtnClickListener() {
    }

    public void setData(RecordData data, Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        Date sdate, edate;
        try {
            sdate = sdf.parse(data.start_date);
            edate = sdf.parse(data.end_date);
        } catch (ParseException e) {
            e.printStackTrace();
            sdate = new Date();
            edate = new Date();
        }
        // The full timestamp pattern is only needed for parsing; the display drops the time.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        String date = sdf.format(sdate) + " ~ " + sdf.format(edate);
        textDrinkingDate.setText(date);

        long diffDate = UtilManager.getDiffDate(sdate, edate);
        int day, hour, min, sec;

        day = UtilManager.getDiffDay(diffDate);
        hour = UtilManager.getDiffHours(diffDate);
        min = UtilManager.getDiffMin(diffDate);
        sec = UtilManager.getDiffSec(diffDate);

        // Zero-valued units are left out
        date = "";
        // Example: day 2, hour 0, min 5, sec 0 gives "2일 5분 ". When every part is zero the text is
        // empty.
        if(day != 0)
            date += String.format("%d", day) + "일 ";
        if(hour != 0)
            date += String.format("%d", hour) + "시간 ";
        if(min != 0)
            date += String.format("%d", min) + "분 ";
        if(sec != 0)
            date += String.format("%d", sec) + "초";

        textDrinkingDday.setText(date);

    }

    @Override
    public void onClick(View view)
    {
        // getAdapterPosition may be NO_POSITION (-1) if the row is being removed when tapped.
        clickListener.onItemClick(getAdapterPosition(), view);
    }

}
