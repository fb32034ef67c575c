/*
 * Drives the tag picker opened from the profile editor's skill list. Tapping a tag's picture moves
 * it from the offered list to the chosen list, and delete moves it back. The picker refuses to
 * drop the last chosen tag. Closing it is expected to save the chosen labels to the profile and
 * refresh the editor's list.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ActivityOwnerInfoEditTagTest extends AppTest {

    /** Taps a view of a tag once the list shows its last change. */
    public static void tap(RecyclerView list, int position, int id) {
        // Runs pending main-thread work first, so the row at that position reflects the previous
        // tap before it is looked up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(position).findViewById(id).performClick();
    }

    @Test
    public void choosesTagsAndKeepsAtLeastOne() {
        ActivityOwnerInfoEdit edit = ActivityOwnerInfoEditTest.open("13800180001");
        RecyclerView skills = edit.findViewById(R.id.rv_skill);
        ((ViewGroup) skills.getChildAt(0)).getChildAt(0).performClick();
        ActivityController<ActivityOwnerInfoEditTag> tags = next(edit, ActivityOwnerInfoEditTag.class);
        RecyclerView chosen = tags.get().findViewById(R.id.rv_skill1), offered = tags.get().findViewById(R.id.rv_skill2);
        // Offered tags arrive asynchronously; a count of twelve means the list has loaded.
        waitFor(() -> offered.getAdapter().getItemCount() == 12);
        tap(offered, 0, R.id.iv_pic);
        tap(offered, 0, R.id.iv_pic);
        // The first delete is accepted. The second would leave no tag, so it is refused with the
        // toast checked below, and the offered list stays at 11 items.
        tap(chosen, 0, R.id.iv_delete);
        tap(chosen, 0, R.id.iv_delete);
        assertEquals("至少保留一个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(11, offered.getAdapter().getItemCount());

        tags.get().findViewById(R.id.iv_close).performClick();
        // The picker goes through its whole lifecycle before the saved profile is checked.
        tags.pause().stop().destroy();
        // The saved profile is expected to keep exactly one label, the one asserted on the next
        // line.
        waitFor(() -> me().getAsJsonArray("chatMasterLables").size() == 1);
        assertEquals("游戏开黑", me().getAsJsonArray("chatMasterLables").get(0).getAsJsonObject().get("labelName").getAsString());
        assertEquals(2, skills.getAdapter().getItemCount());
    }
}
