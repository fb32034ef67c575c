// Stand-in for the IM kit's image picker options: what to pick, camera offer, how many, and square crop.
package com.netease.nim.uikit.common.media.imagepicker.option;

public class ImagePickerOption {

    public enum PickType {
        Image("image/*");

        public final String mimeType;

        PickType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    private PickType pickType = PickType.Image;
    private boolean showCamera;
    private boolean multiMode;
    private int selectMax = 1;
    private boolean crop;

    public ImagePickerOption setPickType(PickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePickerOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePickerOption setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public ImagePickerOption setSelectMax(int selectMax) {
        this.selectMax = selectMax;
        return this;
    }

    public ImagePickerOption setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PickType getPickType() {
        return pickType;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public boolean isCrop() {
        return crop;
    }
}
