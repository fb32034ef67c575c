/*
 * Checks how HTTP calls behave once the stored token pool is empty, against the backend provided
 * by AppTest. One test expects the pool to refill and the reply to be logged under RxLogTool; the
 * other makes token generation fail and expects the call to fail with that reason.
 */
package com.netease.nim.uikit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nim.uikit.support.model.local.TokensRepository;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HeaderInterceptorTest extends AppTest {

    @Test
    public void anEmptyTokenPoolIsRefilledAndEachCallIsLogged() {
        // Removes the signed-in token so the call depends on the pool alone.
        RxLoginTool.removeToken();
        // The loop ends only when getToken returns null, so it depends on each call taking a token
        // out of the pool.
        while (TokensRepository.getInstance().getToken() != null) {
        }
        String url = Constant.API_BASE_URL + "/lable/getAllLables";
        // answer turns the callback call into one string: the reply body here, or the failure text
        // as the second test expects.
        String body = answer(back -> OKHttpUtil.okHttpGet(url, back));
        // The body is the assertion message, so a failure shows what came back.
        assertTrue(body, body.startsWith("{\"code\":0") && body.contains("情感倾诉"));
        assertNotNull(TokensRepository.getInstance().getToken());
        // A log line must begin with the status, method and url and end with the full body.
        assertTrue(ShadowLog.getLogsForTag("RxLogTool").stream()
                .anyMatch(log -> log.msg.startsWith("http : <-- 200 GET " + url) && log.msg.endsWith(body)));
    }

    @Test
    public void aCallFailsWhenTheTokenPoolCannotBeRefilled() throws Exception {
        RxLoginTool.removeToken();
        while (TokensRepository.getInstance().getToken() != null) {
        }
        // The token endpoint answers code 1 only until busy is closed at the end of this block.
        try (AutoCloseable busy = answering("/sms/genTokens", 200, "{\"code\":1,\"msg\":\"busy\"}")) {
            assertEquals("java.io.IOException: /sms/genTokens gave no token",
                    answer(back -> OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/lable/getAllLables", back)));
        }
    }
}
