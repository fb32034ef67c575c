/*
 * Builds ID-card photos as PNG files with the card's fields in a tEXt chunk, then takes the
 * card-photo screen through camera and gallery picks, upload and reading. It checks the age limit
 * and the name rules, and that the next screen, the video step, receives the edited name and the
 * card number. ID is also used by the video step's test.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.utils.RxPhotoTool;
import com.vallavio.chat.view.dialog.RxDialogSelectImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class ActivityAuthPictureTest extends AppTest {
    static final String ID = "110101199003071233";

    /** A photo of an ID card: a PNG whose tEXt chunk carries what the card shows. */
    static File card(File f, String name, String birthday) throws IOException {
        // Encodes a blank 64 by 40 image as the base PNG.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // The text is the keyword "Comment", a NUL separator, then semicolon-separated name, idNo
        // and birthday fields.
        byte[] b = png.toByteArray(), type = "tEXt".getBytes(StandardCharsets.US_ASCII);
        byte[] text = ("Comment\0name=" + name + ";idNo=" + ID + ";birthday=" + birthday).getBytes(StandardCharsets.UTF_8);
        // A PNG chunk's CRC covers its type and data but not its length, so only those two go in.
        CRC32 crc = new CRC32();
        crc.update(type);
        crc.update(text);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 33 bytes are the 8-byte signature plus the IHDR chunk (4 length, 4 type, 13 data, 4
            // CRC), so the new chunk goes right after IHDR.
            out.write(b, 0, 33);
            // The chunk is its length, type, data and CRC, hence text length plus 12 bytes.
            out.write(ByteBuffer.allocate(text.length + 12).putInt(text.length).put(type).put(text).putInt((int) crc.getValue()).array());
            out.write(b, 33, b.length - 33);
        }
        return f;
    }

    /** Takes the card's photo with the camera or picks it from the gallery (a file with no extension), uploads it and reads it. */
    private static void pick(ActivityAuthPicture a, boolean camera, String name, String birthday) throws IOException {
        // Clicking the picture opens the choice dialog, the latest dialog shown.
        a.findViewById(R.id.iv_pic).performClick();
        RxDialogSelectImage choose = (RxDialogSelectImage) ShadowDialog.getLatestDialog();
        (camera ? choose.getTv_camera() : choose.getTv_file()).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // A camera request carries no data, while a gallery request targets the external images
        // URI.
        assertEquals(camera ? null : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        // A camera result must be the file whose URI the photo tool set for the camera; a gallery
        // pick is a temp file with no extension.
        File photo = card(camera ? new File(RxPhotoTool.imageUriFromCamera.getPath()) : File.createTempFile("card", ""), name, birthday);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The submit image turns to its check state once the picked photo is uploaded, and the
        // preview then loads.
        waitFor(() -> image(a.findViewById(R.id.iv_sure)) == R.mipmap.button_submit_check);
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_pic)).getDrawable() != null);
        // Submitting reads the card; the next-step image marks that the reading is shown.
        a.findViewById(R.id.iv_sure).performClick();
        waitFor(() -> image(a.findViewById(R.id.iv_sure)) == R.mipmap.button_next_check);
    }

    @Test
    public void readsTheCardAndChecksAgeAndName() throws IOException {
        loginAs("13804000031", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityAuthPicture a = Robolectric.buildActivity(ActivityAuthPicture.class).setup().get();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        // A birthday one day short of 18 years, for example today minus 18 years plus a day, is
        // refused as a minor.
        pick(a, true, "李小红", LocalDate.now().minusYears(18).plusDays(1).format(format));
        a.findViewById(R.id.iv_sure).performClick();
        assertEquals("未成年人不得申请成为聊主", ShadowToast.getTextOfLatestToast());

        // Exactly 18 years before today passes the age check.
        pick(a, false, "王小明", LocalDate.now().minusYears(18).format(format));
        EditText name = a.findViewById(R.id.et_card_name);
        assertEquals("王小明", name.getText().toString());
        assertEquals(ID, text(a, R.id.tv_card_no));
        assertEquals(View.VISIBLE, name.getVisibility());
        // A name of only a space counts as empty and is refused.
        name.setText(" ");
        a.findViewById(R.id.iv_sure).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // The edited name is what goes to the video step, while the uploaded photo still carries
        // the name read from the card.
        name.setText("王晓明");
        a.findViewById(R.id.iv_sure).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals("王晓明", video.getStringExtra("cardName"));
        assertEquals(ID, video.getStringExtra("cardNo"));
        assertEquals(ActivityAuthVideo.class.getName(), video.getComponent().getClassName());
        assertTrue(get(video.getStringExtra("imgUrl").substring(server.baseUrl().length())).contains("name=王小明"));
        assertTrue(a.isFinishing());
    }
}
