/*
 * Public-field record for one comment: author id and nickname, text, times, menu.
 */
package com.pelrivik.stopdrinking.model.Common;

public class CommentData {
    public int comment_id;
    public int user_id;
    public String nickname;
    public String comment;
    public String drinkTime;
    public String date;
    public int menu;
}
