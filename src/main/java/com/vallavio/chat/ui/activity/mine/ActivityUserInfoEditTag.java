/*
 * Lets the user move profile tags between a selected grid and an available grid. initUI must run
 * before initData, because the server response fills mData2 through adapter2. initData fetches all
 * labels, drops each one whose name matches a selected tag, and shows the rest. A tap moves a tag
 * from available to selected, up to 10; a close icon moves it back, keeping at least one. Both
 * lists and both adapters are updated together, and onDestroy posts event 10004.
 */
package com.vallavio.chat.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;
import com.vallavio.chat.ui.adapter.TagsAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Edits the profile's tags. The top list is the shared static ActivityOwnerInfoEdit.mDataList of
 * selected tags; the bottom list holds the remaining available tags.
 */
public class ActivityUserInfoEditTag extends UI {

    private ImageView iv_close;
    private RecyclerView recyclerView1;
    private TagsAdapter adapter1;
    private RecyclerView recyclerView2;
    private TagsAdapter adapter2;
    /**
     * The backing list of adapter2. initData fills it and both click handlers change it in place,
     * so every change needs notifyDataSetChanged on adapter2.
     */
    private List<AccountTokenBean.DataBean.ChatMasterLablesBean> mData2 = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityUserInfoEditTag.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_edit_tag);

        // Full width, with the height wrapping the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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

        // Posts event 10004 through RxEventBusTool each time this screen is destroyed. The
        // selection itself already lives in ActivityOwnerInfoEdit.mDataList.
        RxEventBusTool.sendEvents(10004);
    }

    private void initData() {

        // This dialog is dismissed in both callbacks below.
        DialogMaker.showProgressDialog(ActivityUserInfoEditTag.this,getString(R.string.prepare_data), true);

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

                    int code = getAllLables.getCode();

                    // Only code 0 refreshes the list; any other code shows the server's msg as a
                    // toast.
                    if (code == 0) {

                        // Cleared before refilling, so the list holds only this response. Null or
                        // empty data leaves the available grid empty.
                        mData2.clear();

                        if (getAllLables.getData() != null && !getAllLables.getData().isEmpty()) {

                            mData2.addAll(getAllLables.getData());

                            // For each selected tag, removes the first available tag with an equal
                            // label name and stops. For example, selected A, B against server A,
                            // B, C leaves C, while server A, A, C with selected A leaves A, C.
                            for (AccountTokenBean.DataBean.ChatMasterLablesBean beanOne : ActivityOwnerInfoEdit.mDataList) {
                                for (int i = 0; i < mData2.size(); i++) {
                                    AccountTokenBean.DataBean.ChatMasterLablesBean beanTwo = mData2.get(i);
                                    if (beanOne.getLabelName().equals(beanTwo.getLabelName())) {
                                        mData2.remove(i);
                                        break;
                                    }
                                }
                            }

                        }

                        // setNewData receives the same list object that adapter2 already holds.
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

        iv_close.setOnClickListener(view -> {
            ActivityUserInfoEditTag.this.finish();
        });

        //已选标签
        recyclerView1 = findView(R.id.rv_skill1);

        // Wraps the shared static list itself, so every add and remove here changes
        // ActivityOwnerInfoEdit's selection directly.
        adapter1 = new TagsAdapter(this, recyclerView1, ActivityOwnerInfoEdit.mDataList, 64);

        adapter1.setNeedDeleteIcon(true);
        adapter1.setSelected(true);
        adapter1.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        recyclerView1.setAdapter(adapter1);
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView1.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16), RxImageTool.dip2px(10), 0));
        adapter1.setListener(new TagsAdapter.ContentClickListener() {
            @Override
            public void contentClick(View view, int position) {

            }

            @Override
            public void closeClick(View view, int position) {

                // Removal is refused when only one tag is selected. With 2 selected, one removal
                // goes through; the next shows the toast.
                if (ActivityOwnerInfoEdit.mDataList.size() > 1) {

                    final AccountTokenBean.DataBean.ChatMasterLablesBean bean = adapter1.getItem(position);

                    // A tag with an empty or null label name stays where it is.
                    if (!TextUtils.isEmpty(bean.getLabelName())) {

                        // Removes by position from the shared list, which is adapter1's data, then
                        // appends the tag to the end of the available list.
                        ActivityOwnerInfoEdit.mDataList.remove(position);
                        adapter1.notifyDataSetChanged();

                        mData2.add(bean);
                        adapter2.notifyDataSetChanged();
                    }
                } else {
                    RxToast.custom("至少保留一个标签").show();
                }

            }
        });

        //可选标签
        recyclerView2 = findView(R.id.rv_skill2);

        adapter2 = new TagsAdapter(this, recyclerView2, mData2, 64);

        adapter2.setNeedDeleteIcon(true);
        adapter2.setSelected(false);
        adapter2.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        recyclerView2.setAdapter(adapter2);
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView2.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16), RxImageTool.dip2px(10), 0));
        adapter2.setListener(new TagsAdapter.ContentClickListener() {
            @Override
            public void contentClick(View view, int position) {

                AccountTokenBean.DataBean.ChatMasterLablesBean bean = adapter2.getItem(position);

                if (!TextUtils.isEmpty(bean.getLabelName())) {

                    // Caps the selection at 10. With 9 selected, a tap adds the tenth; the next
                    // tap shows the toast and nothing moves.
                    if (ActivityOwnerInfoEdit.mDataList.size() >= 10) {
                        RxToast.custom("不能超过10个标签").show();
                        return;
                    }

                    // Appends the tag to the selected list and removes it by position from the
                    // available list, so it moves rather than being copied.
                    ActivityOwnerInfoEdit.mDataList.add(bean);
                    adapter1.notifyDataSetChanged();

                    mData2.remove(position);
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void closeClick(View view, int position) {

            }
        });
    }
}
