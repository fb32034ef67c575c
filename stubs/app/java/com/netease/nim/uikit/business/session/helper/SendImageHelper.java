// Stand-in for the IM kit's SendImageHelper: turns an image picker result into local files for the callback.
package com.netease.nim.uikit.business.session.helper;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SendImageHelper {

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    public static void sendImageAfterSelfImagePicker(Context context, Intent data, Callback callback) {
        ImagePickerOption option = ImagePickerLauncher.getLaunchedOption();
        boolean crop = option != null && option.isCrop();
        int max = option == null ? 1 : option.getSelectMax();
        // This stub reads the picks from the intent's clip data or data URI, not from the kit
        // picker's result list. It also sends the copied files unscaled, and the original flag
        // only says whether cropping was skipped. The kit sends a scaled copy unless the original
        // was chosen.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            if (uris.isEmpty() && data.getParcelableExtra("data") instanceof Bitmap) {
                // A camera answer without an output file carries its picture as a bitmap.
                Bitmap picture = data.getParcelableExtra("data");
                callback.sendImage(save(context, crop ? centreSquare(picture) : picture), false);
                return;
            }
            for (int i = 0; i < uris.size() && i < max; i++) {
                File file = copy(context, uris.get(i));
                if (crop) {
                    Bitmap picture = BitmapFactory.decodeFile(file.getPath());
                    if (picture != null) {
                        file = save(context, centreSquare(picture));
                    }
                }
                callback.sendImage(file, !crop);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap centreSquare(Bitmap b) {
        int side = Math.min(b.getWidth(), b.getHeight());
        return Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
    }

    private static File newFile(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "image_picker");
        dir.mkdirs();
        return File.createTempFile("pick", ".jpg", dir);
    }

    private static File save(Context context, Bitmap bitmap) throws IOException {
        File file = newFile(context);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static File copy(Context context, Uri uri) throws IOException {
        File file = newFile(context);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
