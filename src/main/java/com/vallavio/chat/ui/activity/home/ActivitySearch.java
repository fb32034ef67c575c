/*
 * Sends the trimmed keyword to /user/searchChatMaster as a JSON body and lists the answer in a
 * RecyclerView. results is the one list the adapter reads; a successful answer replaces its
 * contents, the adapter redraws, and the empty text shows when nothing came back. An unparsable
 * answer or a non-zero code shows a toast and leaves the earlier results on screen, while a
 * network failure is only logged. A search starts from the search button or the keyboard's search
 * action.
 */
package com.vallavio.chat.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.mine.MinePageActivity;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Finds chat masters by 想聊号 or nickname; a row opens the chat master's home page.
 */
public class ActivitySearch extends UI {

    private EditText et_search;
    private TextView tv_empty;
    /**
     * Shared with the adapter and changed only in onResponse, just before notifyDataSetChanged.
     */
    private final List<SearchBean.DataBean> results = new ArrayList<>();
    private RecyclerView.Adapter<ResultHolder> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivitySearch.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        et_search = findViewById(R.id.et_search);
        tv_empty = findViewById(R.id.tv_empty);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                // Returning true consumes the search action; any other action returns false and is
                // left to the default handling.
                return true;
            }
            return false;
        });
        RecyclerView rv_search = findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<ResultHolder>() {
            @Override
            public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
                return new ResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false));
            }

            @Override
            public void onBindViewHolder(ResultHolder holder, int position) {
                SearchBean.DataBean bean = results.get(position);
                holder.tv_name.setText(bean.nickName);
                // wantTalkCode is a string, so a missing one prints as "null" after the label.
                holder.tv_number.setText("想聊号：" + bean.wantTalkCode);
                RxImageTool.loadNormalImage(ActivitySearch.this, bean.avatar, holder.iv_head);
                // The listener is set on each bind, so a recycled holder opens the row now shown
                // and not an earlier one; it passes the row's uid and "2".
                holder.itemView.setOnClickListener(v -> MinePageActivity.start(ActivitySearch.this, bean.uid, "2"));
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        };
        rv_search.setAdapter(adapter);
    }

    private void search() {
        String keyword = et_search.getText().toString().trim();
        // Blank input such as "   " trims to empty, so nothing is sent.
        if (TextUtils.isEmpty(keyword)) {
            RxToast.custom("请输入想聊号或昵称").show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("keyword", keyword);
        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/user/searchChatMaster", jsonObject.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                RxLogTool.e("/user/searchChatMaster" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                SearchBean bean = GsonUtil.getBean(response, SearchBean.class);
                // Code 0 means success; a body that did not parse or any other code stops here.
                if (bean == null || bean.getCode() != 0) {
                    // Shows the server's msg when the body parsed, else a fixed failure text.
                    RxToast.custom(bean == null ? "搜索失败" : bean.getMsg()).show();
                    return;
                }
                // Cleared first, so a new search replaces the list instead of appending to it;
                // null data leaves it empty.
                results.clear();
                if (bean.data != null) {
                    results.addAll(bean.data);
                }
                adapter.notifyDataSetChanged();
                // Checked after the refresh, so an empty answer hides the list behind the empty
                // text.
                tv_empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView iv_head;
        final TextView tv_name;
        final TextView tv_number;

        ResultHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_number = itemView.findViewById(R.id.tv_number);
        }
    }

    /**
     * The fields have no getters; the adapter reads them directly, and only data is added to
     * BaseBean's code and msg.
     */
    static class SearchBean extends BaseBean {
        List<DataBean> data;

        static class DataBean {
            int uid;
            String nickName;
            String avatar;
            String wantTalkCode;
        }
    }
}
