/*
 * Follows a chat master's home page to its share card and checks the card, saving and sharing. The
 * QR bitmap is read back into pixels and decoded with ZXing, to prove it encodes the server's
 * home-page path for the user's code. Saving first asks for a permission. The test grants it while
 * the screen is paused and then resumes it, as when a system permission dialog closes. Sharing
 * must hand a chooser an image intent whose file exists, and the server must then count one share
 * of each type for that code.
 */
package com.vallavio.chat.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxFileTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class ActivityShareBitmapPersonTest extends AppTest {

    @Test
    public void sharesAndSavesTheHomePageCard() throws Exception {
        AccountTokenBean owner = loginAs("13800160001", "2");
        String code = owner.getData().getWantTalkCode();
        Activity from = host();
        MinePageActivity.start(from, owner.getData().getUid(), "2");
        MinePageActivity page = next(from, MinePageActivity.class).get();
        TextView number = page.findViewById(R.id.tv_vallavio_number);
        // The number is filled in after the page loads, so waiting for it to end in the code
        // ensures the profile is there before sharing.
        waitFor(() -> number.getText().toString().endsWith(code));
        page.findViewById(R.id.iv_share).performClick();
        ActivityController<ActivityShareBitmapPerson> screen = next(page, ActivityShareBitmapPerson.class);
        ActivityShareBitmapPerson share = screen.get();
        assertEquals("用户0001", text(share, R.id.tv_name));
        assertEquals("下载想聊APP,搜索" + code, text(share, R.id.tv_download));
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // The QR image is read as 400 by 400 pixels, so a smaller bitmap would make getPixels
        // throw.
        int[] pixels = new int[400 * 400];
        qr.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        assertEquals(server.baseUrl() + "/myhome/" + code, new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)))).getText());

        share.findViewById(R.id.save_btn).performClick();
        // Runs 50 ms of queued main-looper work so the save click reaches its permission request.
        shadowOf(share.getMainLooper()).idleFor(Duration.ofMillis(50));
        String[] asked = shadowOf(share).getLastRequestedPermission().requestedPermissions;
        screen.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        share.onRequestPermissionsResult(shadowOf(share).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        screen.resume();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Clears the activities started by saving, so the next lookup returns the share chooser.
        shadowOf(share).clearNextStartedActivities();

        share.findViewById(R.id.share_btn).performClick();
        // The started intent is a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(RxFileTool.getRootPath() + "/vallavio/images/" + image.getLastPathSegment()).length() > 0);
        // Polls until the server reports a count of 1 for both share types for this code.
        waitFor(() -> get("/test/shares?type=1&wantTalkCode=" + code).contains("\"data\":1")
                && get("/test/shares?type=2&wantTalkCode=" + code).contains("\"data\":1"));
    }
}
