/*
 * Shows a square top card image and a list of article entries, both filled from one GET to the
 * apply-chat-master config endpoint. onCreate wires the views first and then starts the request.
 * The response handler writes into the same list that the ProblemsAdapter was built with, and then
 * hands it back to the adapter. Tapping the card opens ActivityOwnerNeedDo.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDeviceTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.ChatMasterConfigBean;
import com.vallavio.chat.ui.adapter.ProblemsAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 成为房主
 */
public class ActivityBecomeOwner extends UI {
    private RecyclerView rv_problem;
    private ImageView img_btn_back, iv_top_card;
    /**
     * Launches this screen from any Context with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityBecomeOwner.class);
        context.startActivity(intent);
    }
    /**
     * Shared list: the adapter is constructed over it in initUI, and onResponse clears and refills
     * it.
     */
    private List<ChatMasterConfigBean.DataBean.ArticleBean> mDataList=new ArrayList<>();
    private ProblemsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_owner);
        SystemBarUtils.readStatusBar1(this);
        // initUI must run first because the response handler uses adapter and iv_top_card, which
        // stay null until initUI assigns them.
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

    private void initData(){
        // The progress dialog opened here is dismissed in both onFailure and onResponse.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/php/getApplyChatMasterConfig", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Any exception thrown while dismissing the dialog is swallowed, so the failure is
                // still logged.
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception ee) {

                }
                RxLogTool.e("/php/getApplyChatMasterConfig" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    ChatMasterConfigBean bean= GsonUtil.getBean(response,ChatMasterConfigBean.class);
                    // A code of 0 is the only case that updates the UI; any other code shows the
                    // server's message as a toast.
                    if (bean.getCode()==0){
                        RxImageTool.loadNormalImage(ActivityBecomeOwner.this,bean.getData().getImage(),iv_top_card);
                        // Clearing first means a repeated load replaces the rows instead of
                        // appending duplicates; a null or empty article list leaves the list
                        // empty.
                        mDataList.clear();
                        List<ChatMasterConfigBean.DataBean.ArticleBean> temp= bean.getData().getArticle();
                        if (temp!=null&&!temp.isEmpty()){
                            mDataList.addAll(temp);
                        }
                        adapter.setNewData(mDataList);
                    }else {
                        RxToast.custom(bean.getMsg()).show();
                    }

                } catch (Exception e) {
                    RxLogTool.e("/sms/genTokens" + e.toString());
                }
            }
        });

    }

    private void initUI(){
        img_btn_back=findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(view->finish());
        iv_top_card=findViewById(R.id.iv_top_card);
        rv_problem=findViewById(R.id.rv_problem);
        // The card spans the screen width minus 32dp and is kept square, e.g. a 1080px screen
        // where 32dp is 96px gives a 984×984 card.
        int img_width=RxDeviceTool.getScreenWidth(this)- RxImageTool.dp2px(32);
        // The cast requires the card's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) iv_top_card.getLayoutParams();
        lp.width=img_width;
        lp.height=img_width;
        iv_top_card.setLayoutParams(lp);
        adapter=new ProblemsAdapter(rv_problem,mDataList);
        rv_problem.setAdapter(adapter);
        rv_problem.setLayoutManager(new LinearLayoutManager(this));
        // The 27dp gap is converted to pixels before it is given to the item decoration.
        int spacingInPixels = ScreenUtil.dip2px(27);
        rv_problem.addItemDecoration(new SpacingDecoration(0, spacingInPixels, true));
        iv_top_card.setOnClickListener(it->{
            ActivityOwnerNeedDo.start(ActivityBecomeOwner.this);
        });
    }
}
