/*
 * RecyclerView adapter for calendar day cells. It keeps a list of DayData that callers edit
 * through the add, replace, delete and clear methods. It inflates the day-cell layout for each
 * position, and CalendarViewHolder draws the cell and forwards taps to the MainListClickListener.
 * List changes do not notify the RecyclerView, and getAllData returns the live list rather than a
 * copy.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.DayData;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<DayData> dayDataList = new ArrayList<DayData>();
    public MainListClickListener clickListener;
    Context mContext;

    public CalendarAdapter(Context mContext, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = mContext;
    }

    // add a partial list
    public void addList(List<DayData> item) {
        dayDataList.addAll(item);
    }

    // add a partial list
    public void addListAtFirst(List<DayData> item) {
        // Inserts the batch ahead of the existing days, in the batch's own order.
        dayDataList.addAll(0, item);
    }

    public List<DayData> getAllData() {
        return dayDataList;
    }

    // add one item at last position
    public void addData(DayData item) {
        dayDataList.add(item);
    }

    // delete one item
    public void delData(DayData item) {
        dayDataList.remove(item);
    }

    public void clear() {
        dayDataList.clear();
    }

    public DayData getItem(int position) {
        return dayDataList.get(position);
    }

    /**
     * Overrides RecyclerView.Adapter.getItemId with day_id, which is used only when stable ids are
     * enabled.
     */
    public long getItemId(int position) {
        return dayDataList.get(position).day_id;
    }

    @Override
    public int getItemCount() {
        return (dayDataList != null ? dayDataList.size() : 0);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException at the remove, before any
     * insertion.
     */
    public void addDataReplace(DayData item, int position)
    {
        dayDataList.remove(position);
        dayDataList.add(position, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_today_calendar, parent, false);
        return new CalendarViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The guard skips binding when the list is empty.
        if (dayDataList.size() > 0) ((CalendarViewHolder) holder).setData(dayDataList.get(position), mContext);
    }

}
