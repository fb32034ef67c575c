// Stand-in for UpYun's UploadEngine: form upload of one file to the upload store at upload.base.url.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Sends the file and params as one multipart form on a new thread. Progress and the outcome reach
 * the listeners on the main thread, and any failure answers JSON with code -1.
 */
public class UploadEngine {
    private static final UploadEngine INSTANCE = new UploadEngine();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UploadEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Operator and password are ignored and nothing is signed here, unlike UpYun's SDK, which
     * signs the form with them.
     */
    public void formUpload(final File file, final Map<String, Object> params, String operator, String password,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        new Thread(() -> {
            boolean success;
            String answer;
            try {
                String base = System.getProperty("upload.base.url", "http://127.0.0.1:8080");
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
                body.addFormDataPart("file", file.getName(), new ProgressBody(file, progressListener));
                Request request = new Request.Builder().url(base + "/upyun/" + params.get("bucket")).post(body.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    success = response.isSuccessful();
                    answer = response.body() == null ? "" : response.body().string();
                }
            } catch (IOException | RuntimeException e) {
                JsonObject error = new JsonObject();
                error.addProperty("code", -1);
                error.addProperty("message", String.valueOf(e.getMessage()));
                success = false;
                answer = error.toString();
            }
            final boolean isSuccess = success;
            final String result = answer;
            mainHandler.post(() -> completeListener.onComplete(isSuccess, result));
        }).start();
    }

    private class ProgressBody extends RequestBody {
        private final File file;
        private final UpProgressListener listener;

        ProgressBody(File file, UpProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            long written = 0;
            try (Source source = Okio.source(file)) {
                long read;
                while ((read = source.read(sink.buffer(), 8192)) != -1) {
                    sink.emit();
                    written += read;
                    final long sent = written;
                    mainHandler.post(() -> listener.onRequestProgress(sent, total));
                }
            }
        }
    }
}
