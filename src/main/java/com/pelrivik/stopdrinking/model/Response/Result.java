package com.pelrivik.stopdrinking.model.Response;

// 서버에 보내는 요청에 대한 결과값의 구조
public class Result {
    /**
     * Gson runs this class's constructor, so these defaults survive absent keys; msg is null only
     * if sent as null.
     */
    public int code = 0;
    public String msg = "";
}
