package com.netease.nim.uikit.support.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base dialog without a title bar; can take a share of the screen width and a gravity.
 */
public class RxDialog extends Dialog {

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RxDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * @param widthPercent share of the screen width, 0..1
     * @param gravity      android.view.Gravity of the window
     */
    public RxDialog(Context context, float widthPercent, int gravity) {
        super(context);
        initView();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (RxDeviceTool.getScreenWidth(context) * widthPercent);
        lp.gravity = gravity;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
