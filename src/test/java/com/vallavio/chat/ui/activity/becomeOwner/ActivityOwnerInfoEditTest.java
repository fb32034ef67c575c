/*
 * Exercises the chat master's profile editor against the test server. Each test opens the editor
 * for a fresh account through open, changes one part of the profile through the screen, and checks
 * both what the screen shows and what me() reports as saved. Sub-screens are not run on their own;
 * the intents they would answer are answered with receiveResult. Dialog controls are found with
 * inDialog, and picture writes small PNG files to use as upload paths.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.mine.ActivityUserInfoEditText;
import com.vallavio.chat.view.dialog.RxDialogSelectImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ActivityOwnerInfoEditTest extends AppTest {

    /** The profile editor of a new chat master, loaded. */
    public static ActivityOwnerInfoEdit open(String mobile) {
        loginAs(mobile, "2");
        Activity from = host();
        ActivityOwnerInfoEdit.start(from);
        ActivityOwnerInfoEdit edit = next(from, ActivityOwnerInfoEdit.class).get();
        TextView nickname = edit.findViewById(R.id.tv_nickname);
        // A non-empty nickname marks that the editor has loaded the profile, and callers rely on
        // that before reading any other field.
        waitFor(() -> nickname.getText().length() > 0);
        return edit;
    }

    /** The first view of the type (with the text, if given) in the latest dialog. */
    public static <T extends View> T inDialog(View root, Class<T> type, String text) {
        // Checks root before its children, so the match returned is the first in depth-first
        // order. Filtering by text casts the view to TextView, so text may only be given for
        // TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // Views that are not groups end the search here; if root did not match either, the result
        // is null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = inDialog(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static File picture(String name) throws Exception {
        // Each call rewrites any file of the same name in the app's external files directory.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void loadsAndSavesGenderNicknameAndRegion() {
        ActivityOwnerInfoEdit edit = open("13800170001");
        assertEquals("用户0001", text(edit, R.id.tv_nickname));
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.rv_skill)).getAdapter().getItemCount());
        assertEquals(View.GONE, edit.findViewById(R.id.rl_play_voice).getVisibility());

        // Choosing female swaps both gender icons at once and is expected to be saved as gender 2.
        edit.findViewById(R.id.iv_nv).performClick();
        assertEquals(R.mipmap.icon_nv_check, image(edit.findViewById(R.id.iv_nv)));
        assertEquals(R.mipmap.icon_nan_uncheck, image(edit.findViewById(R.id.iv_nan)));
        waitFor(() -> me().get("gender").getAsInt() == 2);

        edit.findViewById(R.id.ly_edit_nickname).performClick();
        // The nickname editor is built from the intent the profile editor started. Its result is
        // then handed back by hand, as the system would do on return.
        Intent ask = shadowOf(edit).getNextStartedActivity();
        ActivityUserInfoEditText text = Robolectric.buildActivity(ActivityUserInfoEditText.class, ask).setup().get();
        ((TextView) text.findViewById(R.id.et_content)).setText("小雨");
        text.findViewById(R.id.tv_complete).performClick();
        shadowOf(edit).receiveResult(ask, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals("小雨", text(edit, R.id.tv_nickname));
        waitFor(() -> me().get("nickName").getAsString().equals("小雨"));

        edit.findViewById(R.id.ly_edit_location).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker provinces = inDialog(picker, NumberPicker.class, null);
        // The province picker holds 34 entries, indexed 0 to 33. Value 2 is expected to produce
        // the province and city asserted below.
        assertEquals(33, provinces.getMaxValue());
        provinces.setValue(2);
        inDialog(picker, TextView.class, "确定").performClick();
        assertEquals("河北省石家庄市", text(edit, R.id.tv_location));
        waitFor(() -> me().get("province").getAsString().equals("河北省") && me().get("city").getAsString().equals("石家庄市"));
    }

    @Test
    public void uploadsAndDeletesAlbumPictures() throws Exception {
        ActivityOwnerInfoEdit edit = open("13800170002");
        ViewGroup pics = edit.findViewById(R.id.ly_pic);
        ((ViewGroup) pics.getChildAt(0)).getChildAt(1).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The middle path points to no file, so only two of the three pictures are expected to
        // upload, with the missing-file toast.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(picture("a.png").getPath(), "/missing/b.png", picture("c.png").getPath()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        waitFor(() -> me().getAsJsonArray("chatMasterAblums").size() == 2);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pics.getChildCount());
        // The first uploaded picture is the group's second child; its image loads asynchronously.
        ImageView tile = (ImageView) ((ViewGroup) pics.getChildAt(1)).getChildAt(0);
        waitFor(() -> tile.getDrawable() != null);

        // Deleting the tile at child 1 removes album entry 0, so entry 1 is the one expected to
        // remain.
        String kept = me().getAsJsonArray("chatMasterAblums").get(1).getAsString();
        ((ViewGroup) pics.getChildAt(1)).getChildAt(2).performClick();
        inDialog(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        waitFor(() -> me().getAsJsonArray("chatMasterAblums").toString().equals("[\"" + kept + "\"]"));
        // Album entries are full URLs on the test server. Stripping the base URL gives a path
        // whose download must still be non-empty after the other picture is deleted.
        assertTrue(get(kept.substring(server.baseUrl().length())).length() > 0);
    }

    @Test
    public void uploadsACroppedAvatarFromTheCameraOrTheGallery() throws Exception {
        ActivityOwnerInfoEdit edit = open("13800170003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.iv_avator).performClick();
        ((RxDialogSelectImage) ShadowDialog.getLatestDialog()).getTv_camera().performClick();
        Bitmap shot = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // The camera result carries the picture as a Bitmap in the "data" extra, as the standard
        // image-capture thumbnail does. The upload is expected to end in a .jpg URL.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", shot));
        waitFor(() -> me().get("avatar").getAsString().endsWith(".jpg"));
        ImageView avatar = edit.findViewById(R.id.iv_avator);
        waitFor(() -> avatar.getDrawable() != null);

        edit.findViewById(R.id.iv_avator).performClick();
        ((RxDialogSelectImage) ShadowDialog.getLatestDialog()).getTv_file().performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The first avatar URL is kept so the gallery upload can be detected as a change, without
        // knowing the new value.
        String first = me().get("avatar").getAsString();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("g.png"))));
        waitFor(() -> !me().get("avatar").getAsString().equals(first));
    }
}
