/*
 * Builds a Retrofit client set up the same way as RetrofitCreator: Gson conversion, a header
 * interceptor that adds Accept and App-Check to each request, and body-level logging in debug
 * mode.
 */
package com.pelrivik.stopdrinking.network.RCreator;

import com.pelrivik.stopdrinking.manager.Definition;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSSLCreator {
    public static Retrofit createRetrofit() {
        final Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request request = original.newBuilder()
                        .addHeader("Accept", "Application/JSON")
                        .addHeader("App-Check", "YOUR_APP_CHECK_KEY")
                        .build();

                // Hands the rebuilt request down the chain, so the added headers reach the server.
                // Returning without calling proceed would never send the request.
                return chain.proceed(request);
            }
        };

        if (Definition.DEBUG_MODE) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Level.BODY logs request and response lines, headers and full bodies, including every
            // field of the request classes.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // The logger is added first, so it runs before the header interceptor and logs
            // requests without the added headers.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(headerInterceptor)
                    .build();

            return new Retrofit.Builder()
                    .baseUrl(System.getProperty("stopdrinking.api_url", "https://api.server.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } else {
            // Release builds get only the header interceptor, so nothing is logged.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(headerInterceptor)
                    .build();

            // The property value must end in a slash, or Retrofit's baseUrl throws when the client
            // is built.
            return new Retrofit.Builder()
                    .baseUrl(System.getProperty("stopdrinking.api_url", "https://api.server.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
    }
}
