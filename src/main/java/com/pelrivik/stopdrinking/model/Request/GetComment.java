/*
 * Request body for loading comments: menu, load_flag, offset and profile_id travel with the user
 * and key fields.
 */
package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class GetComment {
    public long user_id;
    public String random_key;
    public int menu;
    public int load_flag;
    public int offset;
    public int profile_id;
    public String session_key;
}
