/*
 * A user opens a chat master's album from the home page and previews one picture. Two album URLs
 * are saved on the first account, then a second account logs in and views that page. The second
 * grid cell is tapped with a raw down and up touch at its centre. The preview must open at index 1
 * showing "2/2", load both images, and close when an image is tapped.
 */
package com.vallavio.chat.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;

public class ActivityUserInfoPicturesTest extends AppTest {

    @Test
    public void showsTheAlbumAndPreviewsTheTappedPicture() {
        int uid = loginAs("13800150001", "2").getData().getUid();
        String p1 = server.baseUrl() + "/files/lables/1_bg.png", p2 = server.baseUrl() + "/files/lables/2_select.png";
        // The album is saved before switching accounts, so it is the first account's page that
        // gets viewed.
        saveProfile("{\"chatMasterAblums\":[\"" + p1 + "\",\"" + p2 + "\"]}");
        loginAs("13800150002", "1");
        Activity from = host();
        MinePageActivity.start(from, uid, "2");
        MinePageActivity page = next(from, MinePageActivity.class).get();
        page.findViewById(R.id.tv_title2).performClick();
        ActivityUserInfoPictures album = next(page, ActivityUserInfoPictures.class).get();
        RecyclerView grid = album.findViewById(R.id.rv_pictures);
        // Waits until both album cells are laid out, since the tap below uses the second cell's
        // position.
        waitFor(() -> grid.getChildCount() == 2);

        View second = grid.getChildAt(1);
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The tap is sent to the grid as a down and an up event 10 ms apart at the centre of the
        // second cell, not as a click on the cell view.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        ActivityImagesPreview preview = next(album, ActivityImagesPreview.class).get();
        assertEquals("2/2", text(preview, R.id.tv_indicator));
        ViewPager pager = preview.findViewById(R.id.vp_images);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
