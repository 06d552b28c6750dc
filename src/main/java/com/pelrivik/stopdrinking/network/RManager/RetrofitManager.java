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
import com.pelrivik.stopdrinking.network.RCreator.RetrofitCreator;

import retrofit2.Call;

/**
 * One RetrofitService for the whole app; each call posts its request model and returns the Call
 * of its response model.
 */
public class RetrofitManager {
    private static RetrofitManager m_instance = null;
    private final RetrofitService service;

    public static RetrofitManager getInstance() {
        if(m_instance == null)
            m_instance = new RetrofitManager();
        return m_instance;
    }

    private RetrofitManager() {
        service = RetrofitCreator.createRetrofit().create(RetrofitService.class);
    }

    public Call<RLoginRegister> goRegister(LoginRegister body) {
        return service.goRegister(body);
    }

    public Call<RAppInfo> getAppInfo(AppInfo body) {
        return service.getAppInfo(body);
    }

    public Call<RFCMRegister> registerFCM(FCMRegister body) {
        return service.registerFCM(body);
    }

    public Call<RGetComment> getComment(GetComment body) {
        return service.getComment(body);
    }

    public Call<RGetComment> getCommentProfile(GetComment body) {
        return service.getCommentProfile(body);
    }

    public Call<RAddComment> addComment(AddComment body) {
        return service.addComment(body);
    }

    public Call<RDelComment> delComment(DelComment body) {
        return service.delComment(body);
    }

    public Call<RReport> report(Report body) {
        return service.report(body);
    }

    public Call<RChangeNickname> changeNickname(ChangeNickname body) {
        return service.changeNickname(body);
    }
}
