/*
 * Gson target for the app-info reply, mapping "Param" and "Result" onto fields. The inner Param
 * fields are matched by their exact names, so renaming one means it is no longer filled.
 */
package com.pelrivik.stopdrinking.model.Response;

import com.google.gson.annotations.SerializedName;

// 서버에서 넘어오는 데이터의 구조
public class RAppInfo {
    @SerializedName("Param")        Param param;
    @SerializedName("Result")       Result result;

    public Result getResult() { return result; }
    public Param getParam() { return param; }

    public class Param {
        String latest_version;
        String update_url;
        String update_msg;
        String notice_msg;
        /**
         * Stays 0 when the reply omits notice_enable, so the getter cannot tell a missing key from
         * an explicit 0.
         */
        int notice_enable;

        public String getLatest_version () {
            return latest_version;
        }
        public String getUpdate_msg() {
            return update_msg;
        }
        public String getUpdate_url() {
            return update_url;
        }
        public String getNotice_msg() {
            return notice_msg;
        }
        public int getNotice_enable () {
            return notice_enable;
        }
    }
}
