/*
 * Holds a list of HealthData for a RecyclerView and binds each entry to a HealthListViewHolder
 * inflated from cardview_list_health. The list mutators only change the backing list and none
 * calls a notify method. The caller must notify the adapter after using them, or the screen will
 * not refresh.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.HealthData;

import java.util.ArrayList;
import java.util.List;

public class HealthListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<HealthData> healthDataList;
    Context mContext;
    public HealthListAdapter(Context context) {
        healthDataList = new ArrayList<>();
        mContext = context;
    }

    public void addList(List<HealthData> list){
        healthDataList.addAll(list);
    }
    public void addListAtFirst(List<HealthData> list){
        healthDataList.addAll(0, list);
    }
    public void addData(HealthData data){
        healthDataList.add(data);
    }
    /**
     * Removes the first element equal to data by equals. Data that is absent leaves the list
     * unchanged.
     */
    public void delData(HealthData data){
        healthDataList.remove(data);
    }
    public void clear(){
        healthDataList.clear();
    }

    public HealthData getItem(int position){
        return healthDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return healthDataList.get(position).health_id;
    }

    @Override
    public int getItemCount() {
        return healthDataList.size();
    }

    /**
     * Position must be an existing index, from 0 to size-1. Removing and then inserting at the
     * same index swaps the item in place without shifting the others.
     */
    public void addDataReplace(HealthData data, int position){
        healthDataList.remove(position);
        healthDataList.add(position, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_health, parent, false);
        return new HealthListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only HealthListViewHolder, whatever
        // the view type.
        if (healthDataList.size() > 0) {
            HealthListViewHolder vholder = (HealthListViewHolder)holder;
            vholder.setData(healthDataList.get(position), mContext);
        }
    }

}
