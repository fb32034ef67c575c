/*
 * Shows a full-width dialog pinned to the bottom of the screen, holding five option entries
 * inflated from dialog_more_options. initView runs from every constructor, caches the option views
 * in fields and wires only the dismiss behavior. Callers fetch the views through the getters and
 * attach their own click listeners.
 */
package com.netease.nim.uikit.support.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class RxDialogMoreOption extends Dialog {
    TextView tv_user_homepage;
    TextView tv_appraise;
    TextView tv_delete_chatrecord;
    TextView tv_complaint;
    TextView tv_blacklist;

    /**
     * All four constructors call initView right after the Dialog super call, so the option views
     * exist as soon as the object does.
     */
    public RxDialogMoreOption(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RxDialogMoreOption(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RxDialogMoreOption(Context context) {
        super(context);
        initView();
    }

    public RxDialogMoreOption(Activity activity) {
        super(activity);
        initView();
    }

    public TextView getTv_user_homepage() {
        return tv_user_homepage;
    }

    /**
     * Setting a field only swaps the reference; the view on screen stays the one inflated in
     * initView.
     */
    public void setTv_user_homepage(TextView tv_user_homepage) {
        this.tv_user_homepage = tv_user_homepage;
    }

    public TextView getTv_appraise() {
        return tv_appraise;
    }

    public void setTv_appraise(TextView tv_appraise) {
        this.tv_appraise = tv_appraise;
    }

    public TextView getTv_delete_chatrecord() {
        return tv_delete_chatrecord;
    }

    public void setTv_delete_chatrecord(TextView tv_delete_chatrecord) {
        this.tv_delete_chatrecord = tv_delete_chatrecord;
    }

    public TextView getTv_complaint() {
        return tv_complaint;
    }

    public void setTv_complaint(TextView tv_complaint) {
        this.tv_complaint = tv_complaint;
    }

    public TextView getTv_blacklist() {
        return tv_blacklist;
    }

    public void setTv_blacklist(TextView tv_blacklist) {
        this.tv_blacklist = tv_blacklist;
    }

    /**
     * Sizes the window to full width at the bottom with no decor padding, then inflates the layout
     * and makes it the content.
     */
    private void initView() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度持平
        lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
        window.setAttributes(lp);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_more_options, null);
        tv_user_homepage = view.findViewById(R.id.tv_user_homepage);
        tv_appraise = view.findViewById(R.id.tv_appraise);
        tv_delete_chatrecord = view.findViewById(R.id.tv_delete_chatrecord);
        tv_complaint = view.findViewById(R.id.tv_complaint);
        tv_blacklist = view.findViewById(R.id.tv_blacklist);
        // A tap on rl_root that no child consumes dismisses the dialog, and with
        // setCanceledOnTouchOutside(true), taps outside the window cancel it too.
        view.findViewById(R.id.rl_root).setOnClickListener(v -> {
            dismiss();
        });
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }
}
