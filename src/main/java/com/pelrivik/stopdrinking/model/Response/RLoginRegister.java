/*
 * Gson target for the login/register reply. "Param" returns complete_flag, the assigned user_id,
 * an access_key and the nickname.
 */
package com.pelrivik.stopdrinking.model.Response;

import com.google.gson.annotations.SerializedName;

// 서버에서 넘어오는 데이터의 구조
public class RLoginRegister {
    @SerializedName("Param")        Param param;
    @SerializedName("Result")       Result result;

    public Result getResult() { return result; }
    public Param getParam() { return param; }

    public class Param {
        int complete_flag;
        /**
         * Read as long, matching the long user_id fields that the request classes send back.
         */
        long user_id;
        String access_key;
        String nickname;

        public int getComplete_flag () {
            return complete_flag;
        }
        public long getUser_id () {
            return user_id;
        }
        public String getAccess_key () {
            return access_key;
        }
        public String getNickname() {
            return nickname;
        }
    }
}
