/*
 * Lets the user edit one piece of profile text, either a nickname or a signature, and returns the
 * trimmed text to the caller as an activity result. start puts the type and the current text into
 * the intent and uses the type as the request code. onCreate binds the views before reading the
 * intent, because parsing the intent writes the title, hint, length filter and prefilled text into
 * those views. The complete button returns RESULT_OK with the text under "title"; the close button
 * finishes without setting a result.
 */
package com.vallavio.chat.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.vallavio.chat.R;

public class ActivityUserInfoEditText extends UI {

    private EditText et_content;
    private TextView tv_title;
    /**
     * Defaults to nickname mode until onParseIntent replaces it with the intent value.
     */
    private int requestType = TYPE_NICKNAME;
    public static final int TYPE_NICKNAME = 20011;
    public static final int TYPE_SIGN = 20012;
    private String title;
    private ImageView iv_close;
    private TextView tv_complete;

    public static void start(Activity context, int type, String title) {
        Intent intent = new Intent(context, ActivityUserInfoEditText.class);
        intent.putExtra("requestType", type);
        intent.putExtra("title", title);
        // The request code is the type itself, so the caller's onActivityResult can compare it
        // with TYPE_NICKNAME or TYPE_SIGN to tell which field came back.
        context.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit_text);
        SystemBarUtils.readStatusBar1(this);
        initUI();
        onParseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onParseIntent() {
        requestType = getIntent().getIntExtra("requestType", TYPE_NICKNAME);
        title = getIntent().getStringExtra("title");
        // Any value other than TYPE_NICKNAME, not just TYPE_SIGN, gets the signature setup.
        // Nicknames are capped at 20 characters and signatures at 150.
        if (requestType == TYPE_NICKNAME) {
            tv_title.setText("编辑昵称");
            et_content.setHint("填写您的个人昵称");
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            tv_title.setText("编辑个性签名");
            et_content.setHint("填写您的个性签名");
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        }
        // The length filter is installed before this call, and TextView filters also apply to
        // setText, so an existing text longer than the cap is cut to fit.
        et_content.setText(title);
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> finish());
        tv_complete.setOnClickListener(v -> {
            String title = et_content.getText().toString().trim();
            // Empty or whitespace-only input leaves the screen open with no message and no result.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("title", title);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }
}
