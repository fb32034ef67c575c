/*
 * Checks that the tag editor caps choices at ten. With twelve tags offered, tapping the first
 * offered item eleven times must leave ten chosen and show the limit toast. Closing and destroying
 * the screen must then leave exactly ten tags in the profile.
 */
package com.vallavio.chat.ui.activity.mine;

import static com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEditTagTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEditTest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ActivityUserInfoEditTagTest extends AppTest {

    @Test
    public void choosesAtMostTenTags() {
        ActivityOwnerInfoEditTest.open("13800180002");
        Activity from = host();
        ActivityUserInfoEditTag.start(from);
        ActivityController<ActivityUserInfoEditTag> tags = next(from, ActivityUserInfoEditTag.class);
        RecyclerView chosen = tags.get().findViewById(R.id.rv_skill1), offered = tags.get().findViewById(R.id.rv_skill2);
        waitFor(() -> offered.getAdapter().getItemCount() == 12);
        // Eleven taps: the first ten reach the limit, and the eleventh must be refused with the
        // toast.
        for (int i = 0; i < 11; i++) {
            tap(offered, 0, R.id.iv_pic);
        }
        assertEquals("不能超过10个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(10, chosen.getAdapter().getItemCount());

        tags.get().findViewById(R.id.iv_close).performClick();
        // The profile is checked only after the screen has been torn down, and is polled because
        // it updates later.
        tags.pause().stop().destroy();
        waitFor(() -> me().getAsJsonArray("chatMasterLables").size() == 10);
    }
}
