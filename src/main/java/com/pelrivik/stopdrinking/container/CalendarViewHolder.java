/*
 * Draws one calendar day cell made of a date label and a small indicator view. setData reads the
 * DayData state code: -1 hides both views. For any other state, the text color follows the
 * weekday, the label background follows the selected and today flags, and the indicator shows one
 * of three record drawables for states 1 to 3. Taps pass the adapter position to the shared
 * MainListClickListener.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.DayData;

public class CalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public MainListClickListener clickListener;
    TextView textDate;
    View indiExist;

    public CalendarViewHolder(View view, MainListClickListener listener) {
        super(view);
        this.clickListener = listener;
        view.setOnClickListener(this);
        initView(view);
        setBtnClickListener();
    }

    public void initView(final View convertView) {
        textDate = (TextView) convertView.findViewById(R.id.textDate);
        indiExist = convertView.findViewById(R.id.indiExist);

        // Applies the regular typeface that the application loaded at startup.
        MApp.getMAppContext().setNormalFontToView(textDate);
    }

    public void setData(DayData dayData, Context context) {

        // The text is set even for hidden cells, so a recycled view never keeps an earlier date.
        textDate.setText(dayData.day);

        // state -1: cell is hidden
        if (dayData.state == -1) {
            // Both views become GONE; the else branch must restore VISIBLE because the holder may
            // be reused from a hidden cell.
            textDate.setVisibility(View.GONE);
            indiExist.setVisibility(View.GONE);
        } else {
                textDate.setVisibility(View.VISIBLE);
                indiExist.setVisibility(View.VISIBLE);

                // Every visible cell runs both steps. First the color: weekday 0 is pink, 6 is
                // blue, and any other value, including one outside 0 to 6, is dark gray. Then the
                // background: selected and today together use a combined drawable, and a cell with
                // neither flag gets a null background, so a recycled cell loses its earlier
                // highlight.
                textDate.setTextColor(UtilManager.getColor(context, R.color.color_white));
                if (dayData.weekday == 0) textDate.setTextColor(UtilManager.getColor(context, R.color.color_pink));  // Sunday
                else if (dayData.weekday == 6) textDate.setTextColor(UtilManager.getColor(context, R.color.color_blue));  // Saturday
                else textDate.setTextColor(UtilManager.getColor(context, R.color.color_dark_gray2));  // Week Day

                // selected background
                if (dayData.is_selected && dayData.is_today) textDate.setBackgroundResource(R.drawable.today_selected);
                else if (dayData.is_selected) textDate.setBackgroundResource(R.drawable.only_selected);
                else if (dayData.is_today) textDate.setBackgroundResource(R.drawable.only_today);
                else textDate.setBackground(null);

                // existence indicator
                if (dayData.state == 0) {
                    // State 0 makes the indicator INVISIBLE, which keeps its space so the date
                    // does not shift. A negative state other than -1 matches neither branch, so
                    // the indicator keeps whatever background the recycled view last had.
                    indiExist.setVisibility(View.INVISIBLE);
                } else if (dayData.state >= 1) {
                    indiExist.setVisibility(View.VISIBLE);
                    // States 1, 2 and 3 map to drink_record_amount_0, _1 and _2, so state 2 shows
                    // drink_record_amount_1. A state above 3 leaves the indicator visible with no
                    // background.
                    if (dayData.state == 1) {
                        indiExist.setBackgroundResource(R.drawable.drink_record_amount_0);
                    } else if (dayData.state == 2) {
                        indiExist.setBackgroundResource(R.drawable.drink_record_amount_1);
                    } else if (dayData.state == 3) {
                        indiExist.setBackgroundResource(R.drawable.drink_record_amount_2);
                    } else {
                        indiExist.setBackground(null);
                    }
                }
            }
    }

    @Override
    public void onClick(View v) {
        // The position is NO_POSITION (-1) during removal and is passed on unchecked.
        this.clickListener.onItemClick(getAdapterPosition(), v);
    }

    public void setBtnClickListener() {
    }

}
