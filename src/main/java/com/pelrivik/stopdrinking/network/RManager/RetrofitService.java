/*
 * Declares the server endpoints as Retrofit POST calls. Each takes a request model as the body and
 * returns an unexecuted Call of its response model. The paths have no leading slash, so they
 * resolve against the base URL of the Retrofit built by RetrofitCreator. AppTestBase.post, for
 * example, runs addComment synchronously with execute.
 */
package com.pelrivik.stopdrinking.network.RManager;

import com.pelrivik.stopdrinking.model.Request.AddComment;
import com.pelrivik.stopdrinking.model.Request.AppInfo;
import com.pelrivik.stopdrinking.model.Request.ChangeNickname;
import com.pelrivik.stopdrinking.model.Request.DelComment;
import com.pelrivik.stopdrinking.model.Request.FCMRegister;
import com.pelrivik.stopdrinking.model.Request.GetComment;
import com.pelrivik.stopdrinking.model.Request.LoginRegister;
import com.pelrivik.stopdrinking.model.Request.Report;
import com.pelrivik.stopdrinking.model.Response.RAddComment;
import com.pelrivik.stopdrinking.model.Response.RAppInfo;
import com.pelrivik.stopdrinking.model.Response.RChangeNickname;
import com.pelrivik.stopdrinking.model.Response.RDelComment;
import com.pelrivik.stopdrinking.model.Response.RFCMRegister;
import com.pelrivik.stopdrinking.model.Response.RGetComment;
import com.pelrivik.stopdrinking.model.Response.RLoginRegister;
import com.pelrivik.stopdrinking.model.Response.RReport;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

// 서버 API: 요청 모델을 JSON으로 보내고 응답 모델로 받는다
public interface RetrofitService {
    /**
     * The returned param carries user_id and access_key, which AppTestBase.otherUser and post use
     * to act as another user.
     */
    @POST("register")
    Call<RLoginRegister> goRegister(@Body LoginRegister body);

    @POST("app_info")
    Call<RAppInfo> getAppInfo(@Body AppInfo body);

    @POST("register_fcm")
    Call<RFCMRegister> registerFCM(@Body FCMRegister body);

    @POST("get_comment")
    Call<RGetComment> getComment(@Body GetComment body);

    /**
     * Uses the same request and response models as getComment; only the path differs.
     */
    @POST("get_comment_profile")
    Call<RGetComment> getCommentProfile(@Body GetComment body);

    @POST("add_comment")
    Call<RAddComment> addComment(@Body AddComment body);

    @POST("del_comment")
    Call<RDelComment> delComment(@Body DelComment body);

    @POST("report")
    Call<RReport> report(@Body Report body);

    @POST("change_nickname")
    Call<RChangeNickname> changeNickname(@Body ChangeNickname body);
}
