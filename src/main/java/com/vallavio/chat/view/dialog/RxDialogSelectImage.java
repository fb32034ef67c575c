/*
 * Builds a bottom sheet in code from three equal rows: take a photo, choose from the album and
 * cancel. The screen that opens it attaches its own click listeners to the first two rows through
 * the getters, so those rows do nothing until it does; only cancel is wired here, and it just
 * dismisses.
 */
package com.vallavio.chat.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavio.chat.utils.RxImageTool;

/**
 * A bottom sheet offering to take a photo or pick one from the gallery; the screen sets what
 * the two choices do, cancel closes it.
 */
public class RxDialogSelectImage extends Dialog {

    /**
     * Exposed through the getters below.
     */
    private final TextView tv_camera;
    private final TextView tv_file;

    public RxDialogSelectImage(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tv_camera = addItem(root, "拍照");
        tv_file = addItem(root, "从相册选择");
        // Touching outside the sheet closes it the same way.
        addItem(root, "取消").setOnClickListener(v -> dismiss());
        setContentView(root);
        setCanceledOnTouchOutside(true);

        // The window can be null, so placement is skipped then; otherwise the sheet sits at the
        // bottom and spans the full width.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Appends one 50dp full-width row to the column and returns it, so the caller can keep it or
     * attach a listener.
     */
    private TextView addItem(LinearLayout root, String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RxImageTool.dp2px(50)));
        return item;
    }

    public TextView getTv_camera() {
        return tv_camera;
    }

    public TextView getTv_file() {
        return tv_file;
    }
}
