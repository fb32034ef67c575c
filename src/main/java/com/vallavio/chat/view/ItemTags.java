/*
 * Builds a fixed-size tag chip in code: a rounded background picture with a centred one-line name
 * over it. bindData stores the label and both picture urls, then setChecked swaps text colour and
 * picture between the normal and selected looks. bindData must run before setChecked, since
 * setChecked loads whichever stored url matches the state.
 */
package com.vallavio.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavio.chat.utils.RxImageTool;

/**
 * A label chip for the scrolling tag rows: the label's picture with its name on top, showing the
 * selected picture while checked. The label name is its id.
 */
public class ItemTags extends FrameLayout {

    private final SelectableRoundedImageView ivBg;
    private final TextView tvName;
    /**
     * Kept so the row can tell which label a chip stands for; it holds the same text as the name
     * shown.
     */
    private String tagId;
    private String backgroundImg;
    private String selectImg;

    public ItemTags(Context context) {
        super(context);
        // LinearLayout params, so the chip expects a LinearLayout row; setMargin relies on this
        // type.
        setLayoutParams(new LinearLayout.LayoutParams(RxImageTool.dp2px(104), RxImageTool.dp2px(40)));
        ivBg = new SelectableRoundedImageView(context);
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A 20dp radius on a 40dp tall chip makes fully round ends.
        ivBg.setCornerRadiiDP(20, 20, 20, 20);
        addView(ivBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvName = new TextView(context);
        tvName.setGravity(Gravity.CENTER);
        tvName.setSingleLine(true);
        tvName.setTextSize(14);
        addView(tvName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns this so creation, binding and adding can be chained.
     */
    public ItemTags bindData(String name, String backgroundImg, String selectImg, boolean checked) {
        this.tagId = name;
        this.backgroundImg = backgroundImg;
        this.selectImg = selectImg;
        tvName.setText(name);
        setChecked(checked);
        return this;
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * Called from bindData and on toggles; a null url passed in earlier is handed to Glide as it
     * is.
     */
    public void setChecked(boolean checked) {
        tvName.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        RxImageTool.loadNormalImage(getContext(), checked ? selectImg : backgroundImg, ivBg);
    }

    /**
     * Space in px before the chip in its row.
     */
    public void setMargin(int margin) {
        // The cast holds while the params set in the constructor have not been replaced by another
        // type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.leftMargin = margin;
        setLayoutParams(params);
    }
}
