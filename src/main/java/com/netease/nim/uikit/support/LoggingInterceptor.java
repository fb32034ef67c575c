/*
 * OkHttp interceptor that logs each call through the given Logger: method and URL before
 * proceeding, then status, method, URL, elapsed milliseconds and body afterwards, or a single
 * failure line when the chain throws.
 */
package com.netease.nim.uikit.support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call: method and URL, then status, elapsed time and the response body.
 */
public class LoggingInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);
    }

    /**
     * peekBody copies at most 1 MiB of the body for the log, so the response's own body stays
     * unread for the caller.
     */
    private static final long MAX_BODY = 1024 * 1024;
    private final Logger logger;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.log("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log("<-- " + response.code() + " " + request.method() + " " + request.url()
                + " (" + ms + "ms) " + response.peekBody(MAX_BODY).string());
        return response;
    }
}
