/*
 * Gson target for the add-comment reply: the JSON keys "Param" and "Result" fill the two fields,
 * and complete_flag is matched by its exact name. A missing key leaves the object null or the flag
 * at 0.
 */
package com.pelrivik.stopdrinking.model.Response;

import com.google.gson.annotations.SerializedName;

// 서버에서 넘어오는 데이터의 구조
public class RAddComment {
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
