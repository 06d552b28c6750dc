/*
 * Gson target for the comment-list reply: "Param" carries the comment list, an ad flag and a
 * good_word string, and "Result" carries the status.
 */
package com.pelrivik.stopdrinking.model.Response;

import com.pelrivik.stopdrinking.model.Common.CommentData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// 서버에서 넘어오는 데이터의 구조
public class RGetComment {
    @SerializedName("Result")       Result result;
    @SerializedName("Param")        Param param;

    /**
     * Sets param to null; it stays null when the reply has no "Param" key, so getParam needs a
     * null check.
     */
    public RGetComment( ) {
        this.param = null;
    }

    public Result getResult() { return result; }
    public Param getParam() { return param; }

    public class Param {
        List<CommentData> comment_list;
        public int ad_enable;
        public String good_word;

        /**
         * Sets the list to null; if the reply lacks comment_list, getComment_list returns null
         * rather than an empty list, so check before iterating.
         */
        public Param( ) {
            this.comment_list = null;
        }

        public List<CommentData> getComment_list () {
            return comment_list;
        }
        public int getAd_enable () {
            return ad_enable;
        }
        public String getGood_word () { return good_word; }
    }
}
