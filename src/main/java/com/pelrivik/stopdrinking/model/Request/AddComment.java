/*
 * Request body for adding a comment; under Gson serialization each field name becomes its JSON
 * key.
 */
package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class AddComment {
    public long user_id;
    public String random_key;
    public int menu;
    public String drinkTime;
    public int post_id;
    public String comment;
    public String session_key;
}
