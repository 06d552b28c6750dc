/*
 * Binds one comment to a row layout. setData fills in the nickname with its drinkTime, a relative
 * age computed from the comment's timestamp, and a leading @mention split into its own view. The
 * constructor wires three touch targets to the shared CommentClickListener. Each target reports
 * the holder's current adapter position, so the owner looks up the clicked comment itself. setData
 * also picks the background by comparing the author with the stored nickname, so it must run on
 * every bind.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.CommentData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommentDetailViewHolder extends RecyclerView.ViewHolder {
    TextView textNickname, textDate, textComment, textRecommentName, textRecomment;
    Button btnMenu;
    RelativeLayout layoutBackground;
    CommentData commentData;
    public CommentClickListener cclickListener;
    Context mContext;

    public CommentDetailViewHolder(View itemView, CommentClickListener clickListener) {
        super(itemView);
        cclickListener = clickListener;

        textNickname = itemView.findViewById(R.id.textNickname);
        textDate = itemView.findViewById(R.id.textDate);
        textComment = itemView.findViewById(R.id.textComment);
        textRecommentName = itemView.findViewById(R.id.textRecommentName);
        textRecomment = itemView.findViewById(R.id.textRecomment);
        layoutBackground = itemView.findViewById(R.id.layoutBackground);
        btnMenu = itemView.findViewById(R.id.btnMenu);

        MApp.getMAppContext().setNormalFontToView(textNickname, textDate, textComment, textRecomment, textRecommentName);


        // getAdapterPosition is read at click time, not captured at bind, so the listener gets the
        // row's current slot. RecyclerView returns NO_POSITION (-1) while the item is being
        // removed or relaid.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cclickListener.onItemMenu(getAdapterPosition(), view);
            }
        });

        textRecomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cclickListener.onItemType(getAdapterPosition(), 1);
            }
        });

        textNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cclickListener.onItemProfile(getAdapterPosition(), 1);
            }
        });
    }

    public void setData(CommentData data, Context context) {
        mContext = context;
        commentData = data;
        textNickname.setText(commentData.nickname + " " + commentData.drinkTime);
        String myNickname = MApp.getMAppContext().getDataManager().getPrefString("nickname", "");
        // An exact, case-sensitive match against the saved nickname marks the user's own comments.
        // Both branches set a background because the holder is recycled across rows.
        if(commentData.nickname.contentEquals(myNickname)){
            layoutBackground.setBackgroundResource(R.drawable.ad_background);
        }else {
            layoutBackground.setBackgroundResource(R.drawable.post_background);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

        Date sdate, edate;
        // If the date string does not match the pattern, falling back to the current time makes
        // the difference near zero instead of failing the bind.
        try {
            sdate = sdf.parse(data.date);
        } catch (ParseException e) {
            e.printStackTrace();
            sdate = new Date();
        }

        edate = new Date();

        long diffDate = UtilManager.getDiffDate(sdate, edate);

        String date = UtilManager.getBeforeTime(diffDate);
        textDate.setText(date);

        String comment = commentData.comment;
        // Example: "@bob hello" gives the name "@bob", shown separately, and the body "hello".
        // "@bob" with no space keeps the whole text as the body, because "@bob " is not found.
        // Pattern.quote keeps characters in the name from acting as regex syntax.
        if(commentData.comment.startsWith("@")) {
            String name = commentData.comment.split(" ")[0];

            textRecommentName.setText(name);
            textRecommentName.setVisibility(View.VISIBLE);

            comment = commentData.comment.replaceFirst(Pattern.quote(name + " "), "");
        }else{
            // The view is hidden explicitly so a recycled row does not keep a previous comment's
            // mention.
            textRecommentName.setVisibility(View.GONE);
        }

        textComment.setText(comment);
    }
}
