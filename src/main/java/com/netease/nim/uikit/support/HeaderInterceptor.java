/*
 * Adds device, client and authentication headers to each outgoing OkHttp request before passing it
 * on. The persisted device number, app version and serial number go on first, then the logged-in
 * user's token when there is one. Requests to /sms/sendSmsCode reuse auth values saved in
 * preferences, and /sms/genTokens is sent without the wt_token_auth headers. Every other path
 * needs a token from TokensRepository, fetched synchronously from /sms/genTokens when none is
 * stored, which addTokenHeaders signs together with the user token and version.
 */
package com.netease.nim.uikit.support;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.support.model.bean.TokenBean;
import com.netease.nim.uikit.support.model.local.TokensRepository;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.MD5Utils;
import com.netease.nim.uikit.support.utils.MyTokensResponse;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDeviceTool;
import com.netease.nim.uikit.support.utils.RxEncryptTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.netease.nim.uikit.support.utils.RxTimeTool;
import com.netease.nim.uikit.support.utils.RxTool;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    /**
     * Appended as the final key= field of every paramsSign signature string before MD5 hashing.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        HttpUrl url = request.url();
        try {
        // The device number is generated once and then persisted, so later requests reuse it; any
        // exception here drops only the deviceNo header, not the request.
        String deviceNo = RxSharedPreferencesUtil.getInstance().getString("deviceNo");
        if (TextUtils.isEmpty(deviceNo)){
            // Picks a six-digit number from 100000 to 999999: a random value of 0.5 gives
            // (0.5*9+1)*100000 = 550000.
            int i = (int) ((Math.random() * 9 + 1) * 100000);
            deviceNo = RxTimeTool.getCurTimeString() + "Android" + i;
            // The time string, platform label and random digits are salted and MD5-hashed before
            // being stored under deviceNo.
            deviceNo = RxEncryptTool.encryptMD5ToString(deviceNo, "AndroidSalt");
            RxSharedPreferencesUtil.getInstance().putString("deviceNo", deviceNo);
        }
            requestBuilder.addHeader("deviceNo", deviceNo);
        } catch (Exception e){
        }
        requestBuilder.addHeader("terminal", "3");
        requestBuilder.addHeader("from", "3");
        requestBuilder.addHeader("Content-Type", "text/html;charset=utf-8");
        String version = RxTool.getAppVersionName(NimUIKit.getContext());
        requestBuilder.addHeader("version", version);
        String serialNumber = RxDeviceTool.getUniqueSerialNumber();
        requestBuilder.addHeader("mobileType", serialNumber);
        // Stays null when no one is logged in or reading the login token throws; addTokenHeaders
        // then signs without a user token.
        String userToken = null;
        //自定义Header的value
        String uri = url.encodedPath();
            try {
                AccountTokenBean loginAccountToken = RxLoginTool.getLoginAccountToken();
                if (loginAccountToken != null) {
                    userToken = loginAccountToken.getData().getToken();
                    requestBuilder.addHeader("wt_curr_user_token", userToken);
                }
            } catch (Exception e) {
            }
        requestBuilder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.67 Safari/537.36");
        requestBuilder.addHeader("Accept", "application/json");
        RxLogTool.e("httpUrl:" + url.toString());
        // The SMS-code request sends the auth token and sign saved in preferences with method sms,
        // each defaulting to an empty string, and skips the repository token lookup.
        if (uri.equals("/sms/sendSmsCode") ) {
            requestBuilder.addHeader("wt_token_auth",
                    RxSharedPreferencesUtil.getInstance().getString("wt_token_auth", ""));
            requestBuilder.addHeader("wt_token_auth_method", "sms");
            requestBuilder.addHeader("wt_token_auth_sign",
                    RxSharedPreferencesUtil.getInstance().getString("wt_token_auth_sign", ""));
            return chain.proceed(requestBuilder.url(url).build());
        } else if (uri.equals("/sms/genTokens")) {
            return chain.proceed(requestBuilder.url(url).build());
        } else {
            //1.获取token
            TokenBean tokenBean = TokensRepository.getInstance().getToken();
            if (tokenBean != null) {
                addTokenHeaders(requestBuilder, userToken, version, tokenBean.getToken());
            } else {
                // Makes one synchronous fetch of /sms/genTokens; a response code of 0 saves the
                // returned tokens and reads one back from the repository.
                while (tokenBean == null){
                    Response response = OKHttpUtil.okHttpGetSync(Constant.API_BASE_URL + "/sms/genTokens");
                    try {
                        MyTokensResponse myTokensResponse = GsonUtil.getBean(response.body().string(), MyTokensResponse.class);
                        if (myTokensResponse.getCode() == 0) {
                            TokensRepository.getInstance().saveTokens(myTokensResponse.getData());
                            tokenBean = TokensRepository.getInstance().getToken();
                            if (tokenBean != null) {
                                addTokenHeaders(requestBuilder, userToken, version, tokenBean.getToken());
                                break;
                            }
                        }
                    }catch (Exception ex){
                        RxLogTool.e("/sms/genTokens" + ex.toString());
                    }
                    // Reached when the call threw, the code was non-zero or the repository still
                    // had no token, so the request fails with IOException instead of going out
                    // without token headers.
                    if (tokenBean == null) {
                        throw new IOException("/sms/genTokens gave no token");
                    }
                }
            }
            RxLogTool.e("testToken : id = " + tokenBean.get_id());
        }
        return chain.proceed(requestBuilder.url(url).build());
    }

    /**
     * Uses method paramsSign and an MD5 of &-joined key=value pairs, with wt_curr_user_token first
     * only when a user token exists; version 2.1 and token abc with no user give
     * "version=2.1&token=abc&key=" followed by SIGN_KEY.
     */
    private void addTokenHeaders(Request.Builder requestBuilder, String userToken, String version, String tokenString){
        requestBuilder.addHeader("wt_token_auth", tokenString);
        requestBuilder.addHeader("wt_token_auth_method", "paramsSign");
        if (TextUtils.isEmpty(userToken)){
            requestBuilder.addHeader("wt_token_auth_sign",
                    MD5Utils.MD5Encode("version=" + version
                            + "&token=" + tokenString
                            + "&key=" + SIGN_KEY));
        } else {
            requestBuilder.addHeader("wt_token_auth_sign",
                    MD5Utils.MD5Encode("wt_curr_user_token=" + userToken
                            + "&version=" + version
                            + "&token=" + tokenString
                            + "&key=" + SIGN_KEY));
        }
    }
}
