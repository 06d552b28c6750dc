/*
 * Gson target for the nickname-change reply: complete_flag and changed_nickname arrive inside
 * "Param", and the status arrives inside "Result".
 */
package com.pelrivik.stopdrinking.model.Response;

import com.google.gson.annotations.SerializedName;

// 서버에서 넘어오는 데이터의 구조
public class RChangeNickname {
    @SerializedName("Param")        Param param;
    @SerializedName("Result")       Result result;

    public Result getResult() { return result; }
    public Param getParam() { return param; }

    public class Param {
        int complete_flag;
        String changed_nickname;

        public int getComplete_flag () {
            return complete_flag;
        }
        /**
         * Returns null if the reply had no changed_nickname key.
         */
        public String getChanged_nickname () {
            return changed_nickname;
        }
    }
}
