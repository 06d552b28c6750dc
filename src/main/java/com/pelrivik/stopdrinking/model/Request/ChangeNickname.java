package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class ChangeNickname {
    /**
     * user_id is a long here, matching getUser_id in the login response.
     */
    public long user_id;
    public String random_key;
    public String new_nickname;
    public String session_key;
}
