/*
 * RecyclerView adapter for a list of background images. It owns an in-memory list of
 * BackgroundData that callers fill and edit through the add, replace, delete and clear methods,
 * and it inflates one card layout per row. Each BackgroundListViewHolder loads its image and
 * reports taps to the shared MainListClickListener. None of the list mutators notify the
 * RecyclerView, so callers must call a notify method after a change for the display to follow.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.BackgroundData;

import java.util.ArrayList;
import java.util.List;

public class BackgroundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<BackgroundData> bgDataList = new ArrayList<BackgroundData>();
    public MainListClickListener clickListener;
    Context mContext;

    public BackgroundListAdapter(Context mContext, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = mContext;
    }

    // add a partial list
    public void addList(List<BackgroundData> item) {
        bgDataList.addAll(item);
    }

    // add a partial list
    public void addListAtFirst(List<BackgroundData> item) {
        // Inserts the whole batch before the current first item and keeps the batch's own order.
        bgDataList.addAll(0, item);
    }

    public void addDataAtFirst(BackgroundData item) {
        bgDataList.add(0, item);
    }

    // add one item at last position
    public void addData(BackgroundData item) {
        bgDataList.add(item);
    }

    // delete one item
    public void delData(BackgroundData item) {
        bgDataList.remove(item);
    }

    public void clear() {
        bgDataList.clear();
    }

    public BackgroundData getItem(int position) {
        return bgDataList.get(position);
    }

    /**
     * Same signature as RecyclerView.Adapter.getItemId, so it overrides it and returns bg_id;
     * RecyclerView uses the value only when stable ids are enabled.
     */
    public long getItemId(int position) {
        return bgDataList.get(position).bg_id;
    }

    /**
     * Returns the adapter's own list, so edits made through it change the adapter's data directly.
     */
    public List<BackgroundData> getList() {
        return bgDataList;
    }

    @Override
    public int getItemCount() {
        return (bgDataList != null ? bgDataList.size() : 0);
    }

    /**
     * Replaces the item at position; a position that is not an existing index throws
     * IndexOutOfBoundsException at the remove, before anything is inserted.
     */
    public void addDataReplace(BackgroundData item, int position)
    {
        bgDataList.remove(position);
        bgDataList.add(position, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_bg, parent, false);
        return new BackgroundListViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The size check skips binding when the list is empty.
        if (bgDataList.size() > 0) ((BackgroundListViewHolder) holder).setData(bgDataList.get(position), mContext);
    }

}
