/*
 * Wraps one shared OkHttp client to send asynchronous GET and POST requests, optionally with a
 * custom User-Agent, and passes each outcome to the caller's Callback. Every method builds a
 * Request, enqueues it, and relays the failure or response through an anonymous Callback. When the
 * caller passes no callback, the response is closed so its connection is released.
 */
package com.zenbefen.kanxiuzhou.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP请求工具
 */
public class DataRequestUtil {

    /**
     * Shared by all three request methods, so their calls reuse the same connection pool and
     * dispatcher threads.
     */
    private static OkHttpClient mClient = new OkHttpClient();

    /**
     * Sends an asynchronous GET. The callback runs on an OkHttp background thread, not the UI
     * thread. A null callback is allowed, and then the result is closed unread.
     */
    public static void get(String url, final Callback callback) {

        final Request request = new Request.Builder().url(url).build();

        mClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    // From here the caller's callback owns the response and must close it or fully
                    // read its body.
                    callback.onResponse(call, response);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Sends an asynchronous POST with the given body; callback handling matches get, including
     * closing the response when callback is null.
     */
    public static void post(String url, RequestBody formBody, final Callback callback) {
        final Request request = new Request.Builder().url(url).post(formBody).build();

        mClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(call, response);
                } else {
                    response.close();
                }
            }
        });
    }

    public static void post(String url, RequestBody formBody, String userAgent, final Callback callback) {
        // Removing and then adding the header leaves exactly one User-Agent, the given value.
        // Because a header is then present, OkHttp does not add its own default.
        final Request request = new Request.Builder().url(url).removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent).post(formBody).build();

        mClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(call, response);
                } else {
                    response.close();
                }
            }
        });
    }
}
