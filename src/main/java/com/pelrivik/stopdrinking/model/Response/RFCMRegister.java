/*
 * Gson target for the FCM registration reply. "Param" holds only complete_flag and "Result" holds
 * the status; a missing "Param" makes getParam return null.
 */
package com.pelrivik.stopdrinking.model.Response;

import com.google.gson.annotations.SerializedName;

// 서버에서 넘어오는 데이터의 구조
public class RFCMRegister {
    @SerializedName("Param")        Param param;
    @SerializedName("Result")       Result result;

    public Result getResult() { return result; }
    public Param getParam() { return param; }

    public class Param {
        int complete_flag;

        public int getComplete_flag () {
            return complete_flag;
        }
    }
}
