/*
 * HTTP and upload plumbing. postAsync runs postSync on a new thread, which form-encodes a string
 * map, posts it with one shared OkHttpClient, and reports the body or the status through
 * ResponseCallback on that thread. uploadFile sends a JPEG through WanAccelerator, using the
 * object name and upload token the server config gave for that image, and reports through the same
 * interface. Failure codes are 0 for an I/O error, the HTTP status for a non-success reply, and 3
 * for a failed upload.
 */
package com.netease.nis.alivedetected.util;

import android.content.Context;
import android.util.Log;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.nis.alivedetected.entity.GetConfigResponse;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpUtil {
    private static long timeoutSeconds = 5L;
    /**
     * One client for all posts. Cleartext is allowed beside both TLS specs so plain-http base URLs
     * work. Only the read timeout is set to 5 seconds; connect and write keep the library
     * defaults.
     */
    private static OkHttpClient httpClient = new OkHttpClient().newBuilder()
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS).build();

    public static UploadTaskExecutor uploadFile(Context context, String file_path, GetConfigResponse.NosConfig nosConfig, int index, final ResponseCallback callback) throws InvalidChunkSizeException, InvalidParameterException {
        WanNOSObject nosObject = new WanNOSObject();
        nosObject.setNosBucketName(nosConfig.getBucketName());
        String uploadToken = null;
        String objectName = null;
        Log.d("HttpUtil", "actionIndex:" + index);
        // Index 0 is the avatar image, later indices map to the check images
        if (index == 0) {
            uploadToken = nosConfig.getAvatarData().getxNosToken();
            objectName = nosConfig.getAvatarData().getObjectName();
        } else {
            // For index k of 1 or more, entry k-1 is used, e.g. index 3 reads checkImageDatas[2].
            // An index past the array throws before any upload starts.
            int imageIndex = index - 1;
            GetConfigResponse.CheckImageData[] checkImageDatas = nosConfig.getCheckImageDatas();
            uploadToken = checkImageDatas[imageIndex].getxNosToken();
            objectName = checkImageDatas[imageIndex].getObjectName();
        }

        nosObject.setNosObjectName(objectName);
        nosObject.setContentType("image/jpeg");
        nosObject.setUploadToken(uploadToken);
        File file = new File(file_path);
        AcceleratorConf conf = new AcceleratorConf();
        conf.setChunkSize(32768);
        // setConf is static, so the 32768-byte (32 KB) chunk size applies to every later upload,
        // not just this one.
        WanAccelerator.setConf(conf);
        return WanAccelerator.putFileByHttps(context, file, file.getAbsoluteFile(), null, nosObject, new Callback() {
            @Override
            public void onUploadContextCreate(Object fileParam, String old_up_ctx, String up_ctx) {
                DetectUtils.logDebugTagged("HttpUtil", "context create: " + fileParam + ", newUploadContext: " + up_ctx);
            }

            @Override
            public void onProcess(Object fileParam, long cur_offset, long file_size) {
                DetectUtils.logDebugTagged("HttpUtil", "on process: " + cur_offset + ", total: " + file_size);
            }

            @Override
            public void onSuccess(CallRet callRet) {
                // The library's response string is passed on as the body.
                callback.onSuccess(callRet.getResponse());
            }

            @Override
            public void onFailure(CallRet callRet) {
                DetectUtils.logErrorTagged("HttpUtil", "on failure code: " + callRet.getHttpCode() + ", msg:" + callRet.getResponse() + ", context:" + callRet.getUploadContext() + ", param:" + callRet.getFileParam());
                // Upload failures always use code 3, whatever HTTP code the library saw.
                callback.onFailure(3, callRet.getResponse());
            }

            @Override
            public void onCanceled(CallRet callRet) {
            }
        });
    }

    public static void postAsync(final String url, final Map<String, String> requestParam, final ResponseCallback callback) {
        // Each call starts its own thread, and callbacks run there, not on the caller's thread.
        // Only IOException becomes code 0 here.
        new Thread() {
            @Override
            public void run() {
                try {
                    DetectUtils.logDebugTagged("HttpUtil", "post request url is:" + url);
                    HttpUtil.postSync(url, requestParam, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(0, e.toString());
                }
            }
        }.start();
    }

    public static void postSync(String url, Map<String, String> requestParam, ResponseCallback callback) throws IOException {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> iterator = requestParam.entrySet().iterator();

        // Each map entry becomes one form field, in the map's iteration order.
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }

        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        // execute blocks until a reply arrives or a timeout, which surfaces as IOException and
        // therefore code 0 from postAsync.
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            // string() reads the whole body and closes the response.
            callback.onSuccess(response.body().string());
        } else {
            response.close();
            // On a non-2xx reply the body is discarded, and the callback gets the status and its
            // reason phrase.
            callback.onFailure(response.code(), response.message());
        }

    }

    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(int code, String msg);
    }
}
