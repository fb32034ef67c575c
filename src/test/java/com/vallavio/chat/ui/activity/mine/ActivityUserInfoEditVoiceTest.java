/*
 * Covers recording, playing and uploading a voice introduction. record() runs one take with the
 * shared control button: it advances the screen's timer, waits for a PCM file as large as the
 * whole seconds recorded, then stops. The test checks that asking for another prompt changes the
 * text. A take of about two seconds must be rejected with a dialog and can be deleted. A
 * six-second take must play back and upload as a WAV holding six seconds of non-silent sound. A
 * failed upload must show a toast and keep the screen open.
 */
package com.vallavio.chat.ui.activity.mine;

import static com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEditTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.support.utils.PathConstant;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEditTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

public class ActivityUserInfoEditVoiceTest extends AppTest {

    /**
     * Records on the screen's timer for millis, waits until the microphone's sound of those whole
     * seconds is written, stops, and answers what the screen showed while recording.
     */
    static String record(ActivityUserInfoEditVoice voice, long millis) {
        TextView des = voice.findViewById(R.id.tv_des);
        voice.findViewById(R.id.iv_control).performClick();
        // Advancing the main looper by millis moves the screen's timer, and the text is read at
        // that point while recording is still on.
        shadowOf(voice.getMainLooper()).idleFor(Duration.ofMillis(millis));
        String shown = des.getText().toString();
        waitFor(() -> {
            File[] pcm = new File(PathConstant.APP_PCM_PATH).listFiles();
            // Whole seconds times 176400 bytes gives the minimum PCM size. For 6050 ms that is 6 ×
            // 176400 = 1,058,400 bytes; the integer division drops the extra 50 ms.
            return pcm != null && Arrays.stream(pcm).anyMatch(f -> f.length() >= millis / 1000 * 176400);
        });
        voice.findViewById(R.id.iv_control).performClick();
        // The complete button is only waited for after the second tap, so seeing it confirms
        // recording has stopped.
        waitFor(() -> voice.findViewById(R.id.iv_complete).getVisibility() == View.VISIBLE);
        return shown;
    }

    @Test
    public void recordsPlaysAndUploadsAVoice() throws Exception {
        ActivityOwnerInfoEdit edit = ActivityOwnerInfoEditTest.open("13800200001");
        // Both permissions are granted in advance so recording starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 5000 ms length and a 1000 ms preparation delay. Playback
        // therefore ends on its own, and a player is not ready until a second has passed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 1000));
        edit.findViewById(R.id.ly_edit_voice).performClick();
        Intent ask = shadowOf(edit).getNextStartedActivity();
        ActivityUserInfoEditVoice voice = Robolectric.buildActivity(ActivityUserInfoEditVoice.class, ask).setup().get();
        TextView content = voice.findViewById(R.id.tv_content), des = voice.findViewById(R.id.tv_des);
        waitFor(() -> content.getText().length() > 0);
        String first = content.getText().toString();
        voice.findViewById(R.id.tv_change_more).performClick();
        waitFor(() -> !content.getText().toString().equals(first));

        // 2050 ms yields a two-second take, short enough to raise the too-short dialog.
        record(voice, 2050);
        voice.findViewById(R.id.iv_complete).performClick();
        assertNotNull(inDialog(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "时间太短了，多说两句能够更好的展示自己。"));
        voice.findViewById(R.id.iv_delete).performClick();
        assertEquals("点击开始录音", des.getText().toString());

        // The recording text shows the elapsed seconds, which read six after 6050 ms.
        assertEquals("正在录制 00:6s，点击停止", record(voice, 6050));
        assertEquals("点击播放", des.getText().toString());
        voice.findViewById(R.id.iv_control).performClick();
        assertEquals("正在播放，点击暂停", des.getText().toString());
        // Playback ends after the 5000 ms length set above, and the label returns to its play
        // text.
        waitFor(() -> "点击播放".equals(des.getText().toString()));

        voice.findViewById(R.id.iv_complete).performClick();
        waitFor(voice::isFinishing);
        shadowOf(edit).receiveResult(ask, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        assertEquals("6S", text(edit, R.id.tv_seconds));
        edit.findViewById(R.id.rl_play_voice).performClick();
        // The first tap comes before the 1000 ms preparation delay has passed, so it only shows
        // the not-ready toast. After idling one second, the second tap plays.
        assertEquals("still loading", "数据尚未准备完毕", ShadowToast.getTextOfLatestToast());
        shadowOf(edit.getMainLooper()).idleFor(Duration.ofSeconds(1));
        edit.findViewById(R.id.rl_play_voice).performClick();
        assertEquals(R.mipmap.minepage_pause, image(edit.findViewById(R.id.iv_player)));
        waitFor(() -> me().get("voiceSecond").getAsInt() == 6);
        byte[] wav;
        try (InputStream in = new URL(me().get("voiceUrl").getAsString()).openStream()) {
            wav = in.readAllBytes();
        }
        assertEquals("RIFF", new String(wav, 0, 4));
        // The uploaded file minus its 44-byte WAV header must hold six whole seconds at 176400
        // bytes each.
        assertEquals(6, (wav.length - 44) / 176400);
        // Reads the first second after the header as ISO-8859-1, so each byte maps to one char,
        // and requires at least one nonzero byte.
        assertTrue("sound, not silence", new String(wav, 44, 176400, StandardCharsets.ISO_8859_1).chars().anyMatch(b -> b != 0));

        ActivityUserInfoEditVoice again = Robolectric.buildActivity(ActivityUserInfoEditVoice.class, ask).setup().get();
        record(again, 4050);
        // The upload path answers 502 only while the block is open, which makes completing the
        // take fail.
        try (AutoCloseable down = answering("/upyun/YOUR_UPYUN_BUCKET", 502, "<html>Bad Gateway</html>")) {
            again.findViewById(R.id.iv_complete).performClick();
            waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the failed upload, the latest dialog is no longer showing and the screen stays
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }
}
