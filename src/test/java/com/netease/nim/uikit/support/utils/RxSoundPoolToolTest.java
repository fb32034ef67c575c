/*
 * Checks that the sound tool builds one shared pool, loads the message and new-order sounds into
 * it, and plays each sound only when asked, with Robolectric's shadow pool recording the plays.
 */
package com.netease.nim.uikit.support.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.netease.nim.uikit.R;
import com.vallavio.chat.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

public class RxSoundPoolToolTest extends AppTest {

    /** The process-wide pool the tool plays on. */
    public static SoundPool pool() throws ReflectiveOperationException {
        // The pool is a private static field read by reflection with a null receiver, so renaming
        // or making it non-static breaks every test using this helper.
        Field field = RxSoundPoolTool.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(null);
    }

    @Test
    public void playsTheMessageAndTheNewOrderSoundOnOnePool() throws Exception {
        RxSoundPoolTool.initSoundPool();
        SoundPool first = pool();
        // A second init must keep the pool the first one built; otherwise the loaded sounds and
        // the plays would sit on different pools.
        RxSoundPoolTool.initSoundPool();
        assertSame(first, pool());
        RxSoundPoolTool.initMessageVoice(RuntimeEnvironment.getApplication());
        RxSoundPoolTool.initXinDingdan(RuntimeEnvironment.getApplication());
        ShadowSoundPool played = shadowOf(first);
        // Clears the record so that only plays from here on count in the checks.
        played.clearPlayed();

        RxSoundPoolTool.playMessage();
        assertTrue(played.wasResourcePlayed(R.raw.sendmessage));
        // Playing the message sound must not also play the new-order sound.
        assertFalse(played.wasResourcePlayed(R.raw.dingdanvoice));
        RxSoundPoolTool.playXinDingdan();
        assertTrue(played.wasResourcePlayed(R.raw.dingdanvoice));
    }
}
