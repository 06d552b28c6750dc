/*
 * Request body registering an FCM token string with a user and an app name.
 */
package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class FCMRegister {
    public long user_id;
    public String random_key;
    public String fcm;
    public String app_name;
    public String session_key;
}
