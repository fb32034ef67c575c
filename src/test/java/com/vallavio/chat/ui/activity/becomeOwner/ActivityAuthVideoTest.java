/*
 * Uploads an ID-card photo to the stub store, then runs the video step, the liveness screen and
 * the result dialog three times: with a non-matching verify key, with a wrong name and with the
 * card's name. A checklist helper from another test then confirms the real-name item is done.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.RxDialogSure;
import com.upyun.library.common.UploadEngine;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.UploadImageResponse;
import com.vallavio.stub.server.VerifyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityAuthVideoTest extends AppTest {

    /** Runs the liveness step from ActivityAuthVideo; answers its last tip and the result shown. */
    private static String check(String picture, String name) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ActivityAuthVideo.class).putExtra("imgUrl", picture)
                .putExtra("cardName", name).putExtra("cardNo", ActivityAuthPictureTest.ID);
        ActivityController<ActivityAuthVideo> video = Robolectric.buildActivity(ActivityAuthVideo.class, intent).setup();
        video.get().findViewById(R.id.iv_sure).performClick();
        ActivityAuthVideoMain liveness = next(video.get(), ActivityAuthVideoMain.class).get();
        waitFor(liveness::isFinishing);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RxDialogSure && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) liveness.findViewById(R.id.tv_liveness_tip)).getText() + " " + shadowOf(dialog.getWindow().getDecorView()).innerText();
        dialog.dismiss();
        video.destroy();
        return shown;
    }

    @Test
    public void passesLivenessThenMatchesTheCard() throws IOException {
        loginAs("13804000041", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Uploads the card straight through the upload engine to get a picture URL from the stub,
        // without going through the card-photo screen.
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", "static-xl");
        params.put("save-key", "test/card41.png");
        String[] answer = new String[1];
        UploadEngine.getInstance().formUpload(ActivityAuthPictureTest.card(File.createTempFile("card", ".png"), "王小明", "1990年03月07日"), params, "", "",
                (ok, result) -> answer[0] = result, (sent, total) -> { });
        waitFor(() -> answer[0] != null);
        String picture = GsonUtil.getBean(answer[0], UploadImageResponse.class).getUrl();

        // A key from a new VerifyService is not the stub server's key, so this first run is
        // refused with a 400.
        System.setProperty("verify.public.key", new VerifyService().publicKeyBase64());
        String refused = check(picture, "王小明");
        // Sets the verify key back to the running server's before the next runs.
        startServer();
        assertTrue(refused.contains("活体检测失败 活体检测出错(400)：Bad Request"));
        assertTrue(check(picture, "王晓明").contains("实名认证失败 姓名或身份证号与证件照片不符"));
        assertTrue(check(picture, "王小明").contains("正在验证，请稍候… 实名认证成功 实名认证已成功"));
        // The helper's second item is the real-name step, which the successful run has just
        // finished.
        ActivityOwnerNeedDo need = ActivityOwnerNeedDoTest.checklist(2);
        assertEquals("已完成", text(need, R.id.tv_status2));
    }
}
