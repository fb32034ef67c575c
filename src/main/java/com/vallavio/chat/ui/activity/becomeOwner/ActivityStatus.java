/*
 * Shows the outcome of a host application, with an icon, a title and a description picked from the
 * integer "status" extra given to start. The callers in ActivityOwnerNeedDo pass 1, the submitted
 * state.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.vallavio.chat.R;

public class ActivityStatus extends UI {
    public static void start(Context context, int status) {
        Intent intent = new Intent(context, ActivityStatus.class);
        // The extra key "status" must match the key that initViewData reads.
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    private ImageView img_btn_back;
    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_des;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        SystemBarUtils.readStatusBar1(ActivityStatus.this);
        findViews();
        initViewData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void findViews() {
        img_btn_back = (ImageView) findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> ActivityStatus.this.finish());


        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_des = (TextView) findViewById(R.id.tv_des);
    }

    private void initViewData() {
        // A missing extra defaults to 1, the submitted state.
        int status = getIntent().getIntExtra("status", 1);
        if (status == 1) {
            iv_status.setImageResource(R.mipmap.status_success);
            tv_status.setText("提交审核成功");
            tv_des.setText("工作人员正在努力审核中");
        } else if (status == 2) {
            iv_status.setImageResource(R.mipmap.status_success);
            tv_status.setText("审核通过");
            tv_des.setText("您的审核已通过，可重新登录切换为聊主");
        } else if (status == 3) {
            iv_status.setImageResource(R.mipmap.status_failed);
            tv_status.setText("审核失败");
            tv_des.setText("您的请求未通过");
        }
    }
}
