/*
 * Shows a compact comment row: the author nickname, then the comment text with any leading
 * @mention stripped and a bracketed category label prepended according to menu.
 */
package com.pelrivik.stopdrinking.container;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.model.Common.CommentData;

import java.util.regex.Pattern;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    TextView textNickname, textComment;
    CommentData commentData;
    Context mContext;

    public CommentViewHolder(View itemView) {
        super(itemView);

        textNickname = itemView.findViewById(R.id.textNickname);
        textComment = itemView.findViewById(R.id.textComment);

        MApp.getMAppContext().setNormalFontToView(textNickname, textComment);
    }

    public void setData(CommentData data, Context context) {
        mContext = context;
        commentData = data;
        textNickname.setText(commentData.nickname);

        String comment = commentData.comment;
        // The mention is stripped the same way as in the detail row, but the name is dropped
        // rather than shown.
        if(commentData.comment.startsWith("@")) {
            String name = commentData.comment.split(" ")[0];
            comment = commentData.comment.replaceFirst(Pattern.quote(name + " "), "");
        }

        // Menu values 0 to 3 each pick a label. Any other value leaves str empty, so the comment
        // text is blanked.
        String str = "";
        if(commentData.menu == 0){
            str = "[잡담] " + comment;
        }else if(commentData.menu == 1){
            str = "[질문] " + comment;
        }else if(commentData.menu == 2){
            str = "[응원/각오] " + comment;
        }else if(commentData.menu == 3){
            str = "[금주일지] " + comment;
        }

        textComment.setText(str);
    }
}
