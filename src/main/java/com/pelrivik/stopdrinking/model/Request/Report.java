/*
 * Request body reporting a comment, naming its id, its author's id and a report type.
 */
package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class Report {
    public long user_id;
    public int comment_user_id;
    public int report_type;
    public int comment_id;
    public String random_key;
    public String session_key;
}
