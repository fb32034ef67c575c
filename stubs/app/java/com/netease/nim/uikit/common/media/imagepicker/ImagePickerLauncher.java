// Stand-in for the IM kit's image picker: asks the system camera or gallery for a picture.
package com.netease.nim.uikit.common.media.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;

public class ImagePickerLauncher {
    private static ImagePickerOption launched;

    public static void takePicture(Activity activity, int requestCode, ImagePickerOption option) {
        launched = option;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    public static void selectImage(Activity activity, int requestCode, ImagePickerOption option) {
        launched = option;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(option.getPickType().mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, option.isMultiMode() && option.getSelectMax() > 1);
        if (option.isShowCamera()) {
            pick = Intent.createChooser(pick, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(pick, requestCode);
    }

    // The options of the last launch, which the result is handled with.
    public static ImagePickerOption getLaunchedOption() {
        return launched;
    }
}
