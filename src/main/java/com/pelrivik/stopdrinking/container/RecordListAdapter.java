/*
 * Backs a RecyclerView of past drinking records. Each RecordData is bound to a
 * RecordListViewHolder inflated from cardview_list_record. The MainListClickListener given at
 * construction is handed to every holder, so row taps reach the owner with their position. The
 * mutators edit only the backing list and leave notifying RecyclerView to the caller.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.RecordData;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<RecordData> recordDataList;
    Context mContext;
    public MainListClickListener clickListener;
    public RecordListAdapter(Context context, MainListClickListener clickListener) {
        recordDataList = new ArrayList<>();
        this.clickListener = clickListener;
        mContext = context;
    }

    public void addList(List<RecordData> list){
        recordDataList.addAll(list);
    }
    public void addListAtFirst(List<RecordData> list){
        recordDataList.addAll(0, list);
    }
    public void addData(RecordData data){
        recordDataList.add(data);
    }
    public void delData(RecordData data){
        recordDataList.remove(data);
    }
    public void clear(){
        recordDataList.clear();
    }

    public RecordData getItem(int position){
        return recordDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reports record_id as the row id; RecyclerView consults it only when stable ids are
        // enabled.
        return (long)recordDataList.get(position).record_id;
    }

    @Override
    public int getItemCount() {
        return recordDataList.size();
    }

    /**
     * The index must already exist. The item is replaced in place, leaving the neighbours'
     * positions unchanged.
     */
    public void addDataReplace(RecordData data, int position){
        recordDataList.remove(position);
        recordDataList.add(position, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_record, parent, false);
        return new RecordListViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The size check only skips binding when the list is empty. The cast is valid since
        // onCreateViewHolder builds only RecordListViewHolder.
        if (recordDataList.size() > 0) {
            RecordListViewHolder vholder = (RecordListViewHolder)holder;
            vholder.setData(recordDataList.get(position), mContext);
        }
    }

}
