package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class LoginRegister {
    /**
     * Carries no user_id or keys; the response supplies user_id and access_key.
     */
    public String nickname;
    public String app_name;
}
