/*
 * Builds a Retrofit instance whose OkHttp client adds Accept and App-Check headers to every
 * request and whose converter is Gson. Each call creates a fresh interceptor, client and Retrofit.
 * In debug mode a body-level logger is placed ahead of the header interceptor.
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

public class RetrofitCreator {
    public static Retrofit createRetrofit() {
        final Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // addHeader appends rather than replaces, so a request that already carries Accept
                // goes out with two Accept headers.
                Request request = original.newBuilder()
                        .addHeader("Accept", "Application/JSON")
                        .addHeader("App-Check", "YOUR_APP_CHECK_KEY")
                        .build();

                return chain.proceed(request);
            }
        };

        if (Definition.DEBUG_MODE) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Application interceptors run in the order they are added, so the logger sees the
            // request before the headers are attached, and its output omits them.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(headerInterceptor)
                    .build();

            // The base URL comes from the stopdrinking.api_url system property, falling back to
            // the built-in address. Retrofit rejects a base URL whose path does not end in a
            // slash.
            return new Retrofit.Builder()
                    .baseUrl(System.getProperty("stopdrinking.api_url", "https://api.server.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } else {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(headerInterceptor)
                    .build();

            return new Retrofit.Builder()
                    .baseUrl(System.getProperty("stopdrinking.api_url", "https://api.server.example/"))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
    }
}
