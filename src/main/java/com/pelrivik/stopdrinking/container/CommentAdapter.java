/*
 * RecyclerView adapter for a list of comments. It keeps a list of CommentData that callers edit
 * through the add, insert, delete and clear methods. It inflates the comment layout for each row,
 * and CommentViewHolder binds the item. It takes no click listener, unlike the other adapters
 * here. getCommentItem returns null for an out-of-range position, while getItemId and the
 * position-based insert and delete throw. No mutator notifies the RecyclerView, so callers must
 * notify after each edit.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.CommentData;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<CommentData> commentDataList = new ArrayList<CommentData>();
    Context mContext;

    public CommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    // add a partial list
    public void addCommentList(List<CommentData> item) {
        commentDataList.addAll(item);
    }

    // add a partial list
    public void addCommentListAtFirst(List<CommentData> item) {
        commentDataList.addAll(0, item);
    }

    // add one item at last position
    public void addCommentData(CommentData item) {
        commentDataList.add(item);
    }

    // add one item at particular position
    public void addCommentDataAtPosition(CommentData item, int position) {
        // A position equal to the current size appends; a negative or larger position throws
        // IndexOutOfBoundsException.
        commentDataList.add(position, item);
    }

    // delete one item
    public void delCommentData(CommentData item) {
        // Removes the first element equal to item by equals and does nothing if none matches.
        commentDataList.remove(item);
    }

    // delete one item at particular position
    public void delCommentDataAtPosition(int position)
    {
        // The argument is an int, so this calls List.remove(int) and removes by index, not by
        // value.
        commentDataList.remove(position);
    }

    public CommentData getCommentItem(int position) {
        // The catch turns a negative or too-large position into null, so callers must check the
        // result.
        try {
            return commentDataList.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public List<CommentData> getCommentList() {
        return commentDataList;
    }

    public long getItemId(int position) {
        // Overrides RecyclerView.Adapter.getItemId; comment_id serves as the row id when stable
        // ids are enabled.
        return commentDataList.get(position).comment_id;
    }

    public void clear() {
        commentDataList.clear();
    }

    @Override
    public int getItemCount() {
        return (commentDataList != null ? commentDataList.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The guard skips binding when the list is empty.
        if(commentDataList.size() > 0 )((CommentViewHolder)holder).setData(commentDataList.get(position), mContext);
    }

}
