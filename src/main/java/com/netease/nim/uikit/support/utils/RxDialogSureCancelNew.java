/*
 * Builds a confirm dialog from dialog_sure_cancel_new with a title, selectable content text, and
 * sure and cancel buttons, using RxDialog's constructors for sizing. initView runs from every
 * constructor, caches the four views and makes the cancel button dismiss by default. Callers then
 * set texts with setTitle, setContent and the button setters, and attach actions with
 * setSureListener and setCancelListener, or reach the views through the getters.
 */
package com.netease.nim.uikit.support.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * @Description 标题，确定取消按钮
 */

public class RxDialogSureCancelNew extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvSure;
    private TextView mTvCancel;
    private TextView mTvContent;

    public RxDialogSureCancelNew(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RxDialogSureCancelNew(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RxDialogSureCancelNew(Context context) {
        super(context);
        initView();
    }

    public RxDialogSureCancelNew(Activity activity) {
        // Only the Activity constructor passes the OptionDialogStyle theme; the others pass on
        // whatever the caller gives.
        super(activity, R.style.OptionDialogStyle);
        initView();
    }

    /**
     * @param context       activity
     * @param widthPercent  百分比
     * @param gravityMethod 对齐方式
     */
    public RxDialogSureCancelNew(Context context, float widthPercent, int gravityMethod) {
        super(context, widthPercent, gravityMethod);
        initView();
    }


    /**
     * 设置标题
     *
     * @param title 标题内容
     */
    public void setTitle(String title) {
        // Forces the title visible on each call, so a title set here shows even if the layout
        // starts it hidden.
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    /**
     * 设置Content
     */
    public void setContent(String content) {
        mTvContent.setText(content);
    }


    /**
     * 设置按钮文字
     *
     * @param sure   确定
     * @param cancel 取消
     */
    public void setButtonText(String sure, String cancel) {
        mTvCancel.setText(cancel);
        mTvSure.setText(sure);
    }

    public TextView getContentView() {
        return mTvContent;
    }

    /**
     * 设置“确定”文字
     *
     * @param str 内容
     */
    public void setSure(String str) {
        mTvSure.setText(str);
    }

    /**
     * @return 确定按钮
     */
    public TextView getSureView() {
        return mTvSure;
    }

    /**
     * 设置“取消”文字
     *
     * @param str 内容
     */
    public void setCancel(String str) {
        mTvCancel.setText(str);
    }

    /**
     * @return 取消按钮
     */
    public TextView getCancelView() {
        return mTvCancel;
    }


    /**
     * 确定按钮点击事件
     *
     * @param onclickListener 点击事件
     */
    public void setSureListener(View.OnClickListener onclickListener) {
        // initView sets no listener on the sure button; this is the only shown place that gives it
        // one.
        this.mTvSure.setOnClickListener(onclickListener);
    }

    /**
     * 取消按钮点击事件
     */
    public void setCancelListener(View.OnClickListener onclickListener) {
        // Replaces the default dismiss listener set in initView, so a listener passed here must
        // call dismiss itself if the dialog should close.
        this.mTvCancel.setOnClickListener(onclickListener);
    }


    private void initView() {
        Window window = getWindow();
        // Below API 21 the window is made a system alert window before its content is set; on
        // those versions, that window type needs the SYSTEM_ALERT_WINDOW permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure_cancel_new, null);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvContent = view.findViewById(R.id.tv_des);
        // Lets the user select and copy the content text.
        mTvContent.setTextIsSelectable(true);

        // Taps outside the window do not close this dialog.
        setCanceledOnTouchOutside(false);
        setContentView(view);
        // Sets the default cancel action. It must follow the findViewById calls, because
        // setCancelListener writes to mTvCancel.
        setCancelListener(v -> dismiss());
    }

    /**
     * On API 19 and up, hides the status and navigation bars and lays the view out behind them in
     * sticky immersive mode, so bars swiped into view hide again on their own.
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }
}
