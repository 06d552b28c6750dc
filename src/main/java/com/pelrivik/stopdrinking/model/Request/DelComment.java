/*
 * Request body for deleting a comment, carrying two user ids plus post and comment ids.
 */
package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class DelComment {
    public long user_id;
    public long a_user_id;
    public String random_key;
    public int post_id;
    public int comment_id;
    public String session_key;
}
