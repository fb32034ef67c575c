package com.vallavio.chat.ui.activity.mine;

import static com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEditTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.AudioRecord;
import android.view.View;
import android.widget.TextView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEditTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.Semaphore;

@Config(shadows = ActivityUserInfoEditVoiceTest.Microphone.class)
public class ActivityUserInfoEditVoiceTest extends AppTest {
    static final Semaphore silence = new Semaphore(0);

    /** A microphone: eight frame-aligned buffers of sound per recording, then none until the test stops it. */
    @Implements(AudioRecord.class)
    public static class Microphone {
        static int reads;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return 8820;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) throws InterruptedException {
            if (++reads % 9 == 0) {
                silence.acquire();
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
            for (int i = 0; i < size; i++) {
                data[offset + i] = (byte) (i * reads);
            }
            return size;
        }
    }

    void start(ActivityUserInfoEditVoice voice, long millis) {
        voice.findViewById(R.id.iv_control).performClick();
        waitFor(silence::hasQueuedThreads);
        shadowOf(voice.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void stop(ActivityUserInfoEditVoice voice) {
        voice.findViewById(R.id.iv_control).performClick();
        silence.release();
        waitFor(() -> voice.findViewById(R.id.iv_complete).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recordsPlaysAndUploadsAVoice() {
        ActivityOwnerInfoEdit edit = ActivityOwnerInfoEditTest.open("13800200001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        edit.findViewById(R.id.ly_edit_voice).performClick();
        Intent ask = shadowOf(edit).getNextStartedActivity();
        ActivityUserInfoEditVoice voice = Robolectric.buildActivity(ActivityUserInfoEditVoice.class, ask).setup().get();
        TextView content = voice.findViewById(R.id.tv_content), des = voice.findViewById(R.id.tv_des);
        waitFor(() -> content.getText().length() > 0);
        String first = content.getText().toString();
        voice.findViewById(R.id.tv_change_more).performClick();
        waitFor(() -> !content.getText().toString().equals(first));

        start(voice, 2000);
        stop(voice);
        voice.findViewById(R.id.iv_complete).performClick();
        assertNotNull(inDialog(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "时间太短了，多说两句能够更好的展示自己。"));
        voice.findViewById(R.id.iv_delete).performClick();
        assertEquals("点击开始录音", des.getText().toString());

        start(voice, 5050);
        assertEquals("正在录制 00:5s，点击停止", des.getText().toString());
        stop(voice);
        assertEquals("点击播放", des.getText().toString());
        voice.findViewById(R.id.iv_control).performClick();
        assertEquals("正在播放，点击暂停", des.getText().toString());
        waitFor(() -> "点击播放".equals(des.getText().toString()));

        voice.findViewById(R.id.iv_complete).performClick();
        waitFor(voice::isFinishing);
        shadowOf(edit).receiveResult(ask, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        assertEquals("5S", text(edit, R.id.tv_seconds));
        waitFor(() -> me().get("voiceSecond").getAsInt() == 5);
        String url = me().get("voiceUrl").getAsString();
        assertTrue(get(url.substring(server.baseUrl().length())).startsWith("RIFF"));
    }
}
