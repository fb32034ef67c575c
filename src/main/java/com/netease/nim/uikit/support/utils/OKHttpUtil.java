/*
 * Sends GET, form POST and JSON POST requests through one shared OkHttpClient, so every call
 * passes HeaderInterceptor and then LoggingInterceptor. The asynchronous methods all end in
 * enqueue. It turns a non-2xx status into an IOException, reads the whole body as text on OkHttp's
 * thread and closes the response. It then posts either the text or the failure to the
 * CallBackString on the main looper. okHttpGetSync skips that path and returns the raw response on
 * the calling thread.
 */
package com.netease.nim.uikit.support.utils;

import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.support.HeaderInterceptor;
import com.netease.nim.uikit.support.Logger;
import com.netease.nim.uikit.support.LoggingInterceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttpClient for the app: HeaderInterceptor adds the headers and signature, LoggingInterceptor logs each call.
 */
public class OKHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Interceptors run in the order added, so LoggingInterceptor sees each request as
     * HeaderInterceptor left it.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new LoggingInterceptor(new Logger()))
            .build();

    public static void okHttpGet(String url, CallBackUtil.CallBackString callBack) {
        okHttpGet(url, null, callBack);
    }

    public static void okHttpGet(String url, Map<String, String> params, CallBackUtil.CallBackString callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url before anything is
        // queued; addQueryParameter percent-encodes, e.g. b="x y" becomes b=x%20y.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    /**
     * Synchronous GET; the caller closes the response.
     */
    public static Response okHttpGetSync(String url) throws IOException {
        // Blocks the calling thread, so keep it off the main thread; a non-2xx status comes back
        // as a normal Response, not an exception.
        return client.newCall(new Request.Builder().url(url).get().build()).execute();
    }

    public static void okHttpPost(String url, CallBackUtil.CallBackString callBack) {
        okHttpPost(url, null, callBack);
    }

    public static void okHttpPost(String url, Map<String, String> params, CallBackUtil.CallBackString callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody.Builder rejects null values, so a null map value is sent as an empty
                // field.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), callBack);
    }

    public static void okHttpPostJson(String url, String json, CallBackUtil.CallBackString callBack) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callBack);
    }

    private static void enqueue(Request request, CallBackUtil.CallBackString callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callBack.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 200..299 goes to onFailure with the code and URL, so
                    // onResponse only ever gets bodies of successful calls.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    // The body is read here on the worker thread because it cannot be read after
                    // close; only the String crosses to the main thread.
                    String body = response.body().string();
                    post(() -> callBack.onResponse(body));
                } catch (IOException e) {
                    post(() -> callBack.onFailure(call, e));
                } finally {
                    // Runs on success, on the status error and when reading the body fails, so the
                    // connection is always released.
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        // The Handler on the main looper makes every callback run on the UI thread, in the order
        // posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
