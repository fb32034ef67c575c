/*
 * Builds an 80dp album tile in code from three stacked children: the rounded picture, a grey "+"
 * cover and a small delete mark in the top-end corner. bindData chooses which of them show and
 * sets click listeners that call the hosting activity, found by checking the context's type. A
 * tile can be rebound, since each call sets all visibilities and listeners again.
 */
package com.vallavio.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;
import com.vallavio.chat.ui.activity.mine.MinePageActivity;
import com.vallavio.chat.utils.RxImageTool;

/**
 * An album tile on a home page or the profile editor. With a url it shows the picture, which
 * opens the preview, and when editable a delete mark; without one it is the "+" tile that adds
 * pictures. Taps go to the hosting screen.
 */
public class ItemHomePagePicture extends FrameLayout {

    /**
     * Added in this order, so the delete mark is drawn above both and the "+" tile above the
     * picture.
     */
    private final SelectableRoundedImageView ivPic;
    private final TextView tvAdd;
    private final TextView tvDelete;

    public ItemHomePagePicture(Context context) {
        super(context);
        // LinearLayout params are set here, so the tile expects a horizontal LinearLayout row as
        // its parent; each tile keeps an 8dp gap on its right.
        int size = RxImageTool.dp2px(80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = RxImageTool.dp2px(8);
        setLayoutParams(params);

        ivPic = new SelectableRoundedImageView(context);
        ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPic.setCornerRadiiDP(6, 6, 6, 6);
        addView(ivPic, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvAdd = new TextView(context);
        tvAdd.setText("+");
        tvAdd.setTextSize(36);
        tvAdd.setTextColor(Color.parseColor("#999999"));
        tvAdd.setGravity(Gravity.CENTER);
        tvAdd.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(tvAdd, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvDelete = new TextView(context);
        tvDelete.setText("×");
        tvDelete.setTextSize(14);
        tvDelete.setTextColor(Color.WHITE);
        tvDelete.setGravity(Gravity.CENTER);
        tvDelete.setBackgroundColor(0x99000000);
        int mark = RxImageTool.dp2px(20);
        // Its params fix it at 20dp by 20dp in the top-end corner of the tile.
        addView(tvDelete, new LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
    }

    /**
     * Returns this so the tile can be created, bound and added in one expression. A null url makes
     * it the add tile; any other value, even an empty string, is loaded as a picture.
     */
    public ItemHomePagePicture bindData(String url, boolean editable) {
        Context host = getContext();
        if (url == null) {
            ivPic.setVisibility(GONE);
            tvAdd.setVisibility(VISIBLE);
            tvDelete.setVisibility(GONE);
            // Only the profile editor can add pictures; on any other host the "+" does nothing.
            tvAdd.setOnClickListener(v -> {
                if (host instanceof ActivityOwnerInfoEdit) {
                    ((ActivityOwnerInfoEdit) host).addPicture();
                }
            });
            // Returning early leaves the picture's old click listener in place, but the picture is
            // hidden so it cannot be tapped.
            return this;
        }
        tvAdd.setVisibility(GONE);
        ivPic.setVisibility(VISIBLE);
        RxImageTool.loadNormalImage(host, url, ivPic);
        // The url is captured by the lambda, so a rebound tile previews its new picture.
        ivPic.setOnClickListener(v -> {
            if (host instanceof MinePageActivity) {
                ((MinePageActivity) host).imgPreview(url);
            } else if (host instanceof ActivityOwnerInfoEdit) {
                ((ActivityOwnerInfoEdit) host).imgPreview(url);
            }
        });
        // The delete mark shows only for editable tiles, though its listener below is set either
        // way.
        tvDelete.setVisibility(editable ? VISIBLE : GONE);
        tvDelete.setOnClickListener(v -> {
            // Deleting is handled only by the profile editor, which receives the url to remove.
            if (host instanceof ActivityOwnerInfoEdit) {
                ((ActivityOwnerInfoEdit) host).deletePicture(url);
            }
        });
        return this;
    }
}
