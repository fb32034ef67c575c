// Stand-in for the NOS SDK's WanAccelerator: uploads a file to the upload store at upload.base.url.
package com.netease.cloud.nos.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class WanAccelerator {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AcceleratorConf conf = new AcceleratorConf();

    private WanAccelerator() {
    }

    public static void setConf(AcceleratorConf accConf) {
        conf = accConf;
    }

    public static UploadTaskExecutor putFileByHttps(Context context, final File file, final Object fileParam,
                                                    final String uploadContext, final WanNOSObject obj,
                                                    final Callback callback) throws InvalidParameterException {
        if (!file.isFile() || obj.getNosBucketName() == null || obj.getNosObjectName() == null
                || obj.getUploadToken() == null) {
            throw new InvalidParameterException("file, bucket, object name and upload token are required");
        }
        final int chunkSize = conf.getChunkSize();
        // The uploadContext passed in is never used to resume an upload: each call in this stub
        // starts the whole file again under a new random context. The SDK resumes a broken upload
        // from that context.
        final String newContext = UUID.randomUUID().toString();
        new Thread(() -> {
            mainHandler.post(() -> callback.onUploadContextCreate(fileParam, uploadContext, newContext));
            final long total = file.length();
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return obj.getContentType() == null ? null : MediaType.parse(obj.getContentType());
                }

                @Override
                public long contentLength() {
                    return total;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    long sent = 0;
                    try (Source source = Okio.source(file)) {
                        long read;
                        while ((read = source.read(sink.buffer(), chunkSize)) != -1) {
                            sink.emit();
                            sent += read;
                            final long offset = sent;
                            mainHandler.post(() -> callback.onProcess(fileParam, offset, total));
                        }
                    }
                }
            };
            String base = System.getProperty("upload.base.url", "http://127.0.0.1:8080");
            Request request = new Request.Builder()
                    .url(base + "/nos/" + obj.getNosBucketName() + "/" + obj.getNosObjectName())
                    .header("x-nos-token", obj.getUploadToken())
                    .post(body).build();
            CallRet ret;
            boolean ok = false;
            try (Response response = client.newCall(request).execute()) {
                ok = response.isSuccessful();
                ret = new CallRet(fileParam, newContext, response.code(), response.body() == null ? "" : response.body().string());
            } catch (IOException e) {
                ret = new CallRet(fileParam, newContext, -1, String.valueOf(e.getMessage()));
            }
            final CallRet result = ret;
            final boolean success = ok;
            mainHandler.post(() -> {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            });
        }).start();
        // The returned handle cannot cancel the upload, so onCanceled is never called in this
        // stub.
        return new UploadTaskExecutor();
    }
}
