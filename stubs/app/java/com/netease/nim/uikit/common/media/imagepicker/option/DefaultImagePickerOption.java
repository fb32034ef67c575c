// Stand-in for the IM kit's default picker options: one image, no camera, no crop.
package com.netease.nim.uikit.common.media.imagepicker.option;

public class DefaultImagePickerOption extends ImagePickerOption {
    public static ImagePickerOption getInstance() {
        return new DefaultImagePickerOption();
    }
}
