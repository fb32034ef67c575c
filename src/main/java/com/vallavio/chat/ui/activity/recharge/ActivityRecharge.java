/*
 * Lets the signed-in user pick a recharge amount from a list the server supplies, then pay for it.
 * On creation it loads the amount options into a three-column grid and fetches the current
 * balance. Tapping the recharge button posts the selected amount, and a successful server reply
 * becomes a payment request for the WeChat Open SDK. The screen then waits on the event bus: a
 * DataSynEvent with tag 4 broadcasts a follow-up event, shows a success toast and closes the
 * screen. The adapter and the recharge button share one list, which the config request refills in
 * place.
 */
package com.vallavio.chat.ui.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.faceunity.base.SystemBarUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GetBalanceBean;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxRecyclerViewDividerTool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.vallavio.chat.R;
import com.vallavio.chat.base.BuglyApplicationLike;
import com.vallavio.chat.bean.GoldCoinBean;
import com.vallavio.chat.bean.RechargeBean;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.adapter.RechargeAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//充值
public class ActivityRecharge extends UI {
    private ImageView iv_close;
    private TextView tv_title;
    private TextView tv_link;
    private TextView tv_liaobei_count;
    private RecyclerView rv_price;
    private ImageView iv_recharge;
    /**
     * Last balance read for an entry whose balance type is 1; it is what tv_liaobei_count shows.
     */
    private double liaobei;
    private int uid;
    RechargeAdapter walletCoinRechargeAdapter;
    /**
     * Backing list handed to the adapter when it is built. It is cleared and refilled in place,
     * and the recharge button reads the selected entry from it by adapter position.
     */
    private List<GoldCoinBean.DataBean> list = new ArrayList<>();


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivityRecharge.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        SystemBarUtils.readStatusBar1(this);
        // Registered here and unregistered in onDestroy, so eventBusNotification receives events
        // only while this screen exists.
        RxEventBusTool.registerEventBus(this);
        // findViews must run before initViewData, which configures rv_price and creates the
        // adapter that the recharge button reads.
        findViews();
        initViewData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxEventBusTool.unRegisterEventBus(this);
    }

    private void findViews() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_liaobei_count = (TextView) findViewById(R.id.tv_liaobei_count);
        rv_price = (RecyclerView) findViewById(R.id.rv_price);
        iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        tv_link = (TextView) findViewById(R.id.tv_link);

        SpannableString spannableString = new SpannableString("充值成功即表示同意《充值协议》");
        TextAppearanceSpan span = new TextAppearanceSpan(this, R.style.ChengNormalStyle);
        // Characters 9 to 15 of the 15-character text are the bracketed agreement title at its
        // end, so only that part gets the ChengNormalStyle appearance. The whole TextView is still
        // the click target.
        spannableString.setSpan(span, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_link.setText(spannableString);


        tv_link.setOnClickListener(v -> ActivityWebView.startActivity(this, "https://www.app-host.example/article/detail/0272744083", true));
        iv_close.setOnClickListener(v -> finish());
        iv_recharge.setOnClickListener(v -> {
            try {
                // If the list is still empty or the selection index falls outside it, list.get
                // throws and the empty catch drops the tap, so no request is sent.
                int selectionPos = walletCoinRechargeAdapter.getSelectionPos();
                GoldCoinBean.DataBean bean = list.get(selectionPos);
                if (bean != null) {
                    recharge(bean.getRechargeCoin());
                }
            } catch (Exception e) {

            }


        });
    }

    private void initViewData() {
        try {
            // Any failure while reading the login token leaves uid at its default of 0.
            uid = RxLoginTool.getLoginAccountToken().getData().getUid();
        } catch (Exception e) {

        }

        walletCoinRechargeAdapter = new RechargeAdapter(list, this);
        walletCoinRechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the entry that is already selected returns early and skips a full
                // rebind. Otherwise the selection moves and every item redraws.
                if (position == walletCoinRechargeAdapter.getSelectionPos()) {
                    return;
                }
                walletCoinRechargeAdapter.setSelectionPos(position);
                walletCoinRechargeAdapter.notifyDataSetChanged();
            }
        });

        rv_price.setLayoutManager(new GridLayoutManager(this, 3));
        rv_price.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16), RxImageTool.dip2px(16), 0));
        rv_price.setAdapter(walletCoinRechargeAdapter);
        getRechargeData();
        // Both requests start together. Their replies can arrive in either order because they
        // update different views.
        getBalances();
    }

    private void getRechargeData() {


        // The progress dialog shown here is dismissed in both callbacks.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/userBalance/getRechargeConfigByType", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception xEx) {

                }
                RxLogTool.e("/userBalance/getRechargeConfigByType" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    GoldCoinBean result = GsonUtil.getBean(response, GoldCoinBean.class);
                    // Code 0 means success. The list is emptied first, so a null data field leaves
                    // the grid empty rather than showing stale entries. Any other code shows the
                    // server's message as a toast.
                    if (result.getCode() == 0) {
                        list.clear();
                        if (result.getData() != null) {
                            list.addAll(result.getData());
                        }
                        // The same list instance is passed back to the adapter, so the adapter
                        // sees the refreshed contents.
                        walletCoinRechargeAdapter.setNewData(list);
                    } else {
                        RxToast.custom(result.getMsg()).show();
                    }
                } catch (Exception ex) {
                    // Parse errors, including a null result, are only logged, and the grid keeps
                    // whatever it held.
                    RxLogTool.e("/userBalance/getRechargeConfigByType" + ex.toString());
                }
            }
        });
    }

    private void getBalances() {


        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/userBalance/getBalances", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                RxLogTool.e("/userBalance/getBalances" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    GetBalanceBean result = GsonUtil.getBean(response, GetBalanceBean.class);
                    if (result.getCode() == 0) {
                        // Entries with any other balance type are ignored. If several entries have
                        // type 1, the last one wins; if none do, the label is left unchanged.
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            for (GetBalanceBean.DataBean dataBean : result.getData()) {
                                if (dataBean.getBalanceType() == 1) {
                                    liaobei = dataBean.getBalance();
                                    // String.valueOf on a double always shows a decimal part, so a
                                    // balance of 12 appears as "12.0".
                                    tv_liaobei_count.setText(String.valueOf(liaobei));
                                }
                            }
                        }

                    } else {
                        RxToast.custom(result.getMsg()).show();
                    }
                } catch (Exception ex) {
                    RxLogTool.e("/userBalance/getBalances" + ex.toString());
                }
            }
        });
    }


    private void recharge(double coin) {
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        JsonObject jsonObject = new JsonObject();
        // The amount is sent as a string, so 30.0 becomes "30.0", together with rechargeWay "1".
        jsonObject.addProperty("rechargeCoin",
                String.valueOf(coin));
        jsonObject.addProperty("rechargeWay", "1");

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/userBalance/weixinRecharge", jsonObject.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // On a network failure the dialog is closed and the user sees no message.
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception xEx) {

                }

            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    RechargeBean result = GsonUtil.getBean(response, RechargeBean.class);
                    if (result.getCode() == 0) {
                        // Only a code-0 reply reaches the payment step. Any exception while
                        // parsing or dispatching is swallowed after the dialog is dismissed.
                        gateWaySuccess(result.getData());
                    } else {
                        RxToast.custom(result.getMsg()).show();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }


    //微信充值
    public void gateWaySuccess(RechargeBean.DataBean param) {
        // A null payload does nothing. Each field is copied from the server's prepay data, and
        // packageValue is the fixed value the SDK expects for app payments. The request is sent
        // through the API instance held by BuglyApplicationLike.
        if (param != null) {
            PayReq req = new PayReq();
            req.appId = param.getAppid();
            req.partnerId = param.getPartnerid();
            req.prepayId = param.getPrepayid();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = param.getNoncestr();
            req.timeStamp = param.getTimestamp();
            req.sign = param.getSign();
            //请求微信支付
            BuglyApplicationLike.api.sendReq(req);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusNotification(DataSynEvent event) {
        // Only tag 4 is handled: the activity posts event 800037, shows the success toast and
        // finishes. Events with other tags are ignored.
        if (event.getTag() == 4) {
            RxEventBusTool.sendEvents(800037);
            RxToast.custom("充值成功").show();
            finish();
        }
    }
}
