/*
 * Shows one user's album as a three-column image grid and opens ActivityImagesPreview at the
 * tapped picture. The user id and role come from the intent and are sent to the user-info
 * endpoint. A successful response replaces the contents of mdatalist, the same list the adapter
 * was built with, and a pull-down refresh repeats the request. onParseIntent must run before
 * initData, and initUI must run before any response arrives, because the callbacks use the adapter
 * and the refresh layout.
 */
package com.vallavio.chat.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.netease.nim.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxRecyclerViewDividerTool;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.adapter.PicturesAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityUserInfoPictures extends UI {
    private String role;
    private int chatMasterId;
    private ImageView img_btn_back;
    private PullToRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PicturesAdapter adapter;
    /**
     * Shared with the adapter; each load clears it and refills it rather than replacing the list
     * object.
     */
    List<String> mdatalist = new ArrayList<>();
    public static void start(Context context, int chatMasterId, String role) {
        Intent intent = new Intent(context, ActivityUserInfoPictures.class);
        intent.putExtra("chatMasterId", chatMasterId);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_pictures);
        SystemBarUtils.readStatusBar1(this);
        onParseIntent();
        initUI();
        initData();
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
        role =  getIntent().getStringExtra("role");
        // A missing id falls back to 0, which is still sent as uid "0".
        chatMasterId = getIntent().getIntExtra("chatMasterId", 0);
    }

    private void initData() {
        // Called both on creation and on pull-down. Both callbacks dismiss the progress dialog and
        // stop the refresh spinner before doing anything else.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(chatMasterId));
        params.put("role", role);
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/user/getUserInfoByUidAndRole", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ee) {

                }
                RxLogTool.e("/user/getUserInfoByUidAndRole" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                    AccountTokenBean bean = GsonUtil.getBean(response, AccountTokenBean.class);
                    if (bean.getCode() == 0) {
                        // Clearing first makes a refresh replace the images instead of appending
                        // them. A null or empty album leaves the grid empty.
                        mdatalist.clear();
                        List<String> chatMasterAblums = bean.getData().getChatMasterAblums();
                        if (chatMasterAblums !=null && !chatMasterAblums.isEmpty()) {
                            mdatalist.addAll(chatMasterAblums);
                        }
                        adapter.setNewData(mdatalist);
                    } else {
                        // A non-zero code shows the server message and keeps the images already
                        // shown.
                        RxToast.custom(bean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void initUI() {
        img_btn_back = (ImageView) findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> finish());


        swipeRefreshLayout = (PullToRefreshLayout) findView(R.id.swipe_refresh);
        // Only pull-down refresh is active, so the pull-up callback below is never needed.
        swipeRefreshLayout.setPullUpEnable(false);
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                initData();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });

        recyclerView = (RecyclerView) findView(R.id.rv_pictures);
        adapter = new PicturesAdapter(recyclerView, mdatalist, this);
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The 16 dp and 10 dp spacings are converted to pixels for the grid dividers.
        recyclerView.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16f), RxImageTool.dip2px(10f), 0));
        recyclerView.addOnItemTouchListener(new OnItemClickListener<PicturesAdapter>() {
            @Override
            public void onItemClick(PicturesAdapter helper, View view, int position) {
                // The preview gets its own copy of the URLs, and position indexes into that copy.
                // The copy is a new ArrayList, so a later refresh clearing mdatalist does not
                // change the list the preview received.
                ArrayList<String> pictrueData = new ArrayList<>();
                pictrueData.addAll(mdatalist);
                ActivityImagesPreview.startActivity(ActivityUserInfoPictures.this, pictrueData, position);
            }
        });
    }
}
