/*
 * Drives the first settings screen under Robolectric. It writes one image into the app cache and
 * one audio file under the audio path, then checks that the shown cache size adds both files up
 * and that clearing deletes them. It then checks the logout confirmation dialog: cancel keeps the
 * login, and confirm drops it and leads back to the WeChat login screen.
 */
package com.vallavio.chat.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.netease.nim.uikit.support.utils.PathConstant;
import com.netease.nim.uikit.support.utils.RxFileTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.ui.activity.login.LoginWxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingsActivity1Test extends AppTest {

    @Test
    public void sizesAndClearsTheCachesThenLogsOut() throws Exception {
        loginAs("13800300001", "1");
        // Empties both folders first so only the two files written below are counted; leftovers
        // from earlier runs would change the total.
        RxFileTool.cleanCustomCache(PathConstant.APP_PCM_PATH);
        RxFileTool.cleanCustomCache(PathConstant.APP_AUDIO_PATH);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nim/image/a.jpg");
        File audio = new File(PathConstant.APP_AUDIO_PATH, "a.aac");
        image.getParentFile().mkdirs();
        audio.getParentFile().mkdirs();
        // 1536 + 1024 = 2560 bytes, and 2560 / 1024 gives the 2.50 KB label awaited below.
        Files.write(image.toPath(), new byte[1536]);
        Files.write(audio.toPath(), new byte[1024]);
        SettingsActivity1 a = Robolectric.buildActivity(SettingsActivity1.class).setup().get();
        TextView cache = a.findViewById(R.id.tv_cache);
        waitFor(() -> cache.getText().toString().equals("2.50 KB"));
        a.findViewById(R.id.ly_clear_cache).performClick();
        waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00 B", cache.getText().toString());
        assertFalse(image.exists() || audio.exists());

        a.findViewById(R.id.tv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认要退出么？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Cancel must close the dialog and leave the stored token in place.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(RxLoginTool.getLoginAccountToken());
        a.findViewById(R.id.tv_logout).performClick();
        // Clicks sure on the dialog object found at the first logout, so the test relies on the
        // activity showing that same dialog again.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertNull(RxLoginTool.getLoginAccountToken());
        // With the token gone, MainActivity is expected to send the user straight on to
        // LoginWxActivity.
        MainActivity main = next(a, MainActivity.class).get();
        assertEquals(LoginWxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
