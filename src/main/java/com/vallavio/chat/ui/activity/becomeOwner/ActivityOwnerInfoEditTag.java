/*
 * Shows the user's chosen tags in one grid and the remaining server-provided tags in another, and
 * moves a tag between them on tap. The top grid works directly on the static
 * ActivityOwnerInfoEdit.mDataList, so every change is already visible to that screen when this one
 * closes. initUI builds both adapters first, then initData fetches all tags, drops the ones
 * already chosen and fills the lower grid. Removing keeps at least one chosen tag and adding
 * allows at most ten.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxRecyclerViewDividerTool;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.GetAllLables;
import com.vallavio.chat.ui.adapter.TagsAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 标签
 */
public class ActivityOwnerInfoEditTag extends UI {

    /**
     * Launches with no extras; the current selection is read from ActivityOwnerInfoEdit.mDataList
     * rather than passed in the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityOwnerInfoEditTag.class);
        context.startActivity(intent);
    }

    private ImageView iv_close;
    private RecyclerView recyclerView1;
    private TagsAdapter adapter1;
    private RecyclerView recyclerView2;
    private TagsAdapter adapter2;
    /**
     * Tags still available to pick, and the list behind adapter2. initData fills it, and both
     * click handlers add to or remove from it as tags move between the grids.
     */
    private List<AccountTokenBean.DataBean.ChatMasterLablesBean> mData2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit_tag);
        //宽度铺满，高度自适应，在setContentView之后执行
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initUI has to run first, because the response handler in initData calls
        // adapter2.setNewData and would hit a null adapter otherwise.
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
        // Sends event 10004 whenever the screen closes, whether or not any tag changed, so
        // listeners can pick up the edited mDataList.
        RxEventBusTool.sendEvents(10004);
    }

    /**
     * 基础标签
     */
    private void initData() {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        DialogMaker.showProgressDialog(ActivityOwnerInfoEditTag.this, getString(R.string.prepare_data), true);
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/lable/getAllLables", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {

                }

            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    GetAllLables getAllLables = GsonUtil.getBean(response, GetAllLables.class);
                    // Code 0 is success; otherwise the server's message is shown. A parse
                    // exception is caught and ignored, leaving the lower grid unchanged.
                    if (getAllLables.getCode() == 0) {
                        // Clearing before refilling keeps a repeated response from listing the
                        // same tags twice.
                        mData2.clear();
                        if (getAllLables.getData() != null && !getAllLables.getData().isEmpty()) {
                            mData2.addAll(getAllLables.getData());

                            // 去掉已选中的标签
                            for (AccountTokenBean.DataBean.ChatMasterLablesBean bean : ActivityOwnerInfoEdit.mDataList) {
                                // For each chosen tag, only the first fetched tag with the same
                                // name is removed, and then the loop breaks. For example, chosen
                                // [A] and fetched [A, B, A] leave [B, A].
                                for (int i = 0; i < mData2.size(); i++) {
                                    AccountTokenBean.DataBean.ChatMasterLablesBean bean1 = mData2.get(i);
                                    if (bean.getLabelName().equals(bean1.getLabelName())) {
                                        mData2.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        // Runs even when the server returns no tags, so the lower grid then shows
                        // an empty list.
                        adapter2.setNewData(mData2);
                    } else {
                        RxToast.custom(getAllLables.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });

    }


    private void initUI() {
        iv_close = (ImageView) findView(R.id.iv_close);
        iv_close.setOnClickListener(view -> ActivityOwnerInfoEditTag.this.finish());

        recyclerView1 = (RecyclerView) findView(R.id.rv_skill1);
        // The adapter is given mDataList itself, so removing or adding here edits the list that
        // ActivityOwnerInfoEdit keeps.
        adapter1 = new TagsAdapter(ActivityOwnerInfoEditTag.this, recyclerView1, ActivityOwnerInfoEdit.mDataList, 64);
        adapter1.setNeedDeleteIcon(true);
        adapter1.setSelected(true);
        adapter1.openLoadAnimation(1);
        recyclerView1.setAdapter(adapter1);
        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(ActivityOwnerInfoEditTag.this, 3);
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView1.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16), RxImageTool.dip2px(16), 0));
        adapter1.setListener(new TagsAdapter.ContentClickListener() {
            @Override
            public void closeClick(View view, int position) {
                // Enforces a minimum of one chosen tag. With one tag left the delete is refused
                // with a toast; with two, one can be removed.
                if (ActivityOwnerInfoEdit.mDataList.size() > 1) {
                    AccountTokenBean.DataBean.ChatMasterLablesBean bean = adapter1.getItem(position);
                    // Items with an empty name are ignored and stay in the chosen list.
                    if (!TextUtils.isEmpty(bean.getLabelName())) {
                        ActivityOwnerInfoEdit.mDataList.remove(position);
                        adapter1.notifyDataSetChanged();
                        // A removed tag is appended to the end of the pickable list, and both
                        // grids are refreshed in full.
                        mData2.add(bean);
                        adapter2.notifyDataSetChanged();
                    }
                } else {
                    RxToast.custom("至少保留一个标签").show();
                }
            }

            @Override
            public void contentClick(View view, int position) {

            }
        });


        recyclerView2 = (RecyclerView) findView(R.id.rv_skill2);
        // This adapter is backed by mData2, so a click position here is an index into that list.
        adapter2 = new TagsAdapter(ActivityOwnerInfoEditTag.this, recyclerView2, mData2, 64);
        adapter2.setNeedDeleteIcon(true);
        adapter2.setSelected(false);
        adapter2.openLoadAnimation(1);
        recyclerView2.setAdapter(adapter2);
        RecyclerView.LayoutManager layoutManager2 = new GridLayoutManager(ActivityOwnerInfoEditTag.this, 3);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16), RxImageTool.dip2px(16), 0));
        adapter2.setListener(new TagsAdapter.ContentClickListener() {
            @Override
            public void closeClick(View view, int position) {

            }

            @Override
            public void contentClick(View view, int position) {
                AccountTokenBean.DataBean.ChatMasterLablesBean bean = adapter2.getItem(position);
                if (!TextUtils.isEmpty(bean.getLabelName())) {
                    // Caps the selection at ten. At size 10 the tap is refused; at size 9 the tag
                    // is added, making 10.
                    if (ActivityOwnerInfoEdit.mDataList.size() >= 10) {
                        RxToast.custom("不能超过10个标签").show();
                    } else {
                        ActivityOwnerInfoEdit.mDataList.add(bean);
                        adapter1.notifyDataSetChanged();
                        // Removing by position is correct only because adapter2's items are
                        // mData2, as the adapter was built with that list.
                        mData2.remove(position);
                        adapter2.notifyDataSetChanged();
                    }
                }
            }
        });


    }
}
