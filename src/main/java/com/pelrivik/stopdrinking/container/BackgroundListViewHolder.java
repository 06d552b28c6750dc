/*
 * Holds one background-image row. The constructor finds the SquareImageView and registers the row
 * as its own click listener. setData builds an android.resource URI from the package-name string
 * and the item's drawable name, and Glide loads a center-cropped image from it. A tap forwards the
 * adapter position to the MainListClickListener.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.BackgroundData;
import com.pelrivik.stopdrinking.view.custom.SquareImageView;

public class BackgroundListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public MainListClickListener clickListener;
    SquareImageView imgContents;

    public BackgroundListViewHolder(View view, MainListClickListener listener) {
        super(view);
        this.clickListener = listener;
        view.setOnClickListener(this);
        initView(view);
        setBtnClickListener();
    }

    public void initView(final View convertView) {
        imgContents = (SquareImageView) convertView.findViewById(R.id.imgContents);
    }

    public void setData(BackgroundData bgData, Context context) {
        String imageName = bgData.bg_name;
        Uri uri = Uri.parse("android.resource://" + context.getString(R.string.app_package) + "/drawable/" + imageName);
        // thumbnail(0.5f) shows a half-size version while the full image loads.
        Glide.with(context).load(uri).thumbnail(0.5f).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgContents);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns NO_POSITION (-1) while the row is being removed, and the
        // listener receives that value unchanged.
        this.clickListener.onItemClick(getAdapterPosition(), v);
    }

    public void setBtnClickListener() {
    }

}
