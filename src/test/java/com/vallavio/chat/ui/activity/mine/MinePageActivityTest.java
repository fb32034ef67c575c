/*
 * Covers two views of the home page. A user viewing a chat master's filled-in profile must see the
 * signature, code, region, gender icon, two tags, no edit button and the avatar. The user must
 * also see a 15-second voice that plays, two album tiles that open the preview at their position,
 * and a message button that opens a chat with the master's accid. Starting the page with type "1"
 * only shows a toast. The owner viewing their own page gets an edit button instead of messaging,
 * the default region text, and a not-ready toast when the voice fails to load. Saving gender 3
 * hides the icon once a pause and resume reload the page.
 */
package com.vallavio.chat.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

public class MinePageActivityTest extends AppTest {

    @Test
    public void showsAChatMastersPageToAUser() {
        AccountTokenBean owner = loginAs("13800140001", "2");
        String pic = server.baseUrl() + "/files/lables/1_bg.png", pic2 = server.baseUrl() + "/files/lables/2_bg.png";
        String voice = server.baseUrl() + "/files/android_wav/v.wav";
        // Media report a 15000 ms length and a 1000 ms preparation delay, matching the saved 15
        // seconds, so playback ends after idling 15 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 1000));
        saveProfile("{\"avatar\":\"" + pic + "\",\"gender\":2,\"province\":\"广东省\",\"city\":\"深圳市\",\"signature\":\"爱聊天\",\"voiceUrl\":\"" + voice
                + "\",\"voiceSecond\":15,\"chatMasterLables\":[\"游戏开黑\",\"音乐分享\"],\"chatMasterAblums\":[\"" + pic + "\",\"" + pic2 + "\"]}");
        loginAs("13800140002", "1");
        Activity from = host();
        MinePageActivity.start(from, owner.getData().getUid(), "2");
        MinePageActivity page = next(from, MinePageActivity.class).get();
        TextView des = page.findViewById(R.id.tv_des);
        // The signature appearing shows the profile has loaded before the other fields are
        // checked.
        waitFor(() -> "爱聊天".equals(des.getText().toString()));
        assertEquals("想聊号：" + owner.getData().getWantTalkCode(), text(page, R.id.tv_vallavio_number));
        assertEquals("广东省深圳市", text(page, R.id.tv_location));
        assertEquals(R.mipmap.icon_nv_small, image(page.findViewById(R.id.iv_sex)));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_skill)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.tv_edit).getVisibility());
        ImageView avatar = page.findViewById(R.id.iv_person_avator);
        waitFor(() -> avatar.getDrawable() != null);

        assertEquals("15S", text(page, R.id.tv_seconds));
        page.findViewById(R.id.rl_play_voice).performClick();
        // This tap comes before the 1000 ms preparation delay has passed, so the player is not
        // ready yet.
        assertEquals("still loading", "数据尚未准备完毕", ShadowToast.getTextOfLatestToast());
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.rl_play_voice).performClick();
        View player = page.findViewById(R.id.iv_player);
        assertEquals(R.mipmap.minepage_pause, image(player));
        // Once the 15-second length has passed, the icon must return to play.
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(R.mipmap.minepage_play, image(player));

        LinearLayout pics = page.findViewById(R.id.ly_pics);
        assertEquals(2, pics.getChildCount());
        // Each album child is a container whose first child is the image, and child 1 must open
        // the preview at position 1.
        ImageView tile = (ImageView) ((ViewGroup) pics.getChildAt(1)).getChildAt(0);
        waitFor(() -> tile.getDrawable() != null);
        tile.performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("position", -1));

        page.findViewById(R.id.iv_send_message).performClick();
        assertEquals(owner.getData().getYxAccid(), shadowOf(page).getNextStartedActivity().getStringExtra("account"));
    }

    @Test
    public void onlyChatMastersHaveAPageAndItsOwnerMayEditIt() {
        AccountTokenBean owner = loginAs("13800140003", "2");
        Activity from = host();
        // Type "1" must be refused with a toast before any page starts.
        MinePageActivity.start(from, owner.getData().getUid(), "1");
        assertEquals("无法查看用户的个人主页", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(from).getNextStartedActivity());

        String voice = server.baseUrl() + "/files/android_wav/gone.wav";
        // Loading this voice URL throws, so the player never becomes ready and tapping play only
        // shows the toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(voice), new IOException("unreachable"));
        saveProfile("{\"gender\":1,\"voiceUrl\":\"" + voice + "\",\"voiceSecond\":15}");
        MinePageActivity.start(from, owner.getData().getUid(), "2");
        ActivityController<MinePageActivity> controller = next(from, MinePageActivity.class);
        MinePageActivity page = controller.get();
        View sex = page.findViewById(R.id.iv_sex);
        waitFor(() -> sex.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.icon_nan_small, image(sex));
        assertEquals("未设置地区", text(page, R.id.tv_location));
        page.findViewById(R.id.rl_play_voice).performClick();
        assertEquals("数据尚未准备完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.minepage_play, image(page.findViewById(R.id.iv_player)));
        // The owner sees no message button but can reach the editor through the edit button.
        assertEquals(View.GONE, page.findViewById(R.id.iv_send_message).getVisibility());
        page.findViewById(R.id.tv_edit).performClick();
        assertEquals(ActivityOwnerInfoEdit.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        saveProfile("{\"gender\":3}");
        // Pausing and resuming is what reloads the profile here, so the new gender 3 hides the
        // icon.
        controller.pause().resume();
        waitFor(() -> sex.getVisibility() == View.GONE);
    }
}
