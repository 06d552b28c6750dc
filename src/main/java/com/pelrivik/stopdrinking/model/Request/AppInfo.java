package com.pelrivik.stopdrinking.model.Request;

// 서버로 보낼 데이터의 구조
public class AppInfo {
    /**
     * Sent under the key app_version; renaming the field changes what the server receives.
     */
    public String app_version;
}
