package com.pelrivik.stopdrinking.network.RManager;

import com.pelrivik.stopdrinking.network.RCreator.RetrofitCreator;

/**
 * Holds the one RetrofitService of the app; each of its calls posts a request model and returns
 * the Call of its response model.
 */
public class RetrofitManager {
    private static RetrofitService m_instance = null;

    private RetrofitManager() {
    }

    public static RetrofitService getInstance() {
        if(m_instance == null)
            m_instance = RetrofitCreator.createRetrofit().create(RetrofitService.class);
        return m_instance;
    }
}
