/*
 * Shows the signed-in account's profile header and earnings figures, and sends taps on its rows to
 * other screens. onActivityCreated registers the fragment on the event bus, then binds views and
 * click handlers; onDestroy unregisters it. fetchData runs from onCurrent, from a pull-down, or
 * from a bus event tagged 10007. It sends two independent GET requests, and their callbacks fill
 * the header and the four amount fields. The role field is written only by the profile response
 * and read by the role-switch button, so that button stays inert until a profile load succeeds
 * with a role of 2.
 */
package com.vallavio.chat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.GetChatMasterStatisticsBean;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.activity.login.LoginChooseRoleActivity;
import com.vallavio.chat.ui.activity.mine.MinePageActivity;
import com.vallavio.chat.ui.activity.setting.AboutActivity;
import com.vallavio.chat.ui.activity.setting.SettingsActivity1;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineOwnerContentFragment extends TFragment {


   private static final String TAG = MineUserFragment.class.getSimpleName();


   private PullToRefreshLayout swipeRefreshLayout;

   private LinearLayout ly_setting;
   private LinearLayout ly_liaozhushouce;
   private LinearLayout ly_bangzhuyufankui;
   private LinearLayout ly_aboutus;

   private ImageView iv_status;
   private ImageView iv_change_role;
   private SelectableRoundedImageView iv_avator;

   private TextView tv_nick_name;

   private TextView tv_des;

   private RelativeLayout rl_top_view;


   private RelativeLayout rl_recharge;

   private TextView tv_jinbi_count;

   private TextView tv_zuori_count;

   private TextView tv_benyue_count;

   private TextView tv_leiji_count;

   /**
    * Role from the last successful profile response. It starts at 1, which keeps the role-switch
    * click a no-op until the server reports 2.
    */
   private int role = 1;


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_mine_owner, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Paired with the unregister in onDestroy; onEvent below only receives events while this
      // registration holds.
      RxEventBusTool.registerEventBus(this);
      findViews();
   }

   /**
    * Nothing in this class fetches on creation. Data first loads when onCurrent is called, when
    * the user pulls down, or on a matching bus event.
    */
   public void onCurrent() {
      fetchData();
   }

   public void onDestroy() {
      super.onDestroy();
      RxEventBusTool.unRegisterEventBus(this);
   }


   private void findViews() {
      swipeRefreshLayout = (PullToRefreshLayout) findView(R.id.swipe_refresh);
      swipeRefreshLayout.setPullUpEnable(true);
      swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
         @Override
         public void onPullDownToRefresh() {

            // The refresh indicator is cleared by whichever fetchData callback returns first, not
            // after both requests finish.
            fetchData();
         }

         @Override
         public void onPullUpToRefresh() {
         }
      });

      rl_top_view = (RelativeLayout) findView(R.id.rl_top_view);

      tv_nick_name = (TextView) findView(R.id.tv_nick_name);
      iv_avator = (SelectableRoundedImageView) findView(R.id.iv_avator);

      tv_des = (TextView) findView(R.id.tv_des);

      iv_status = (ImageView) findView(R.id.iv_status);

      rl_recharge = (RelativeLayout) findView(R.id.rl_recharge);

      tv_jinbi_count = (TextView) findView(R.id.tv_jinbi_count);
      tv_zuori_count = (TextView) findView(R.id.tv_zuori_count);
      tv_benyue_count = (TextView) findView(R.id.tv_benyue_count);
      tv_leiji_count = (TextView) findView(R.id.tv_leiji_count);
      ly_setting = (LinearLayout) findView(R.id.ly_setting);
      ly_liaozhushouce = (LinearLayout) findView(R.id.ly_liaozhushouce);
      ly_bangzhuyufankui = (LinearLayout) findView(R.id.ly_bangzhuyufankui);

      ly_aboutus = (LinearLayout) findView(R.id.ly_aboutus);

      iv_change_role = (ImageView) findView(R.id.iv_change_role);

      ly_aboutus.setOnClickListener(view -> {
         AboutActivity.start(getActivity());
      });


      ly_setting.setOnClickListener(view -> {
         SettingsActivity1.start(getActivity());
      });

      // Opens the profile page only when a saved login token exists; with none, the tap is
      // ignored.
      rl_top_view.setOnClickListener(v -> {
         AccountTokenBean accountTokenBean = RxLoginTool.getLoginAccountToken();
         if (accountTokenBean != null) {
            MinePageActivity.start(getActivity(), accountTokenBean.getData().getUid(), RxLoginTool.getRole());
         }
      });

      // Only role 2 acts on a tap. It reads the stored login_account, login_password and WxUnionid
      // strings from shared preferences and passes them to the role chooser screen.
      iv_change_role.setOnClickListener(view -> {
         if (role == 2) {
            String account = RxSharedPreferencesUtil.getInstance().getString("login_account");
            String password = RxSharedPreferencesUtil.getInstance().getString("login_password");
            String WxUnionid = RxSharedPreferencesUtil.getInstance().getString("WxUnionid");
            LoginChooseRoleActivity.start(getActivity(), account, password, WxUnionid);
         }

      });

      rl_recharge.setOnClickListener(view -> {
         ActivityWebView.startActivity(getActivity(), Constant.getH5BaseUrl(), false);
      });

      ly_liaozhushouce.setOnClickListener(view -> {
         ActivityWebView.startActivity(getActivity(), "https://www.chatapp.example/category/manual", true);
      });
      ly_bangzhuyufankui.setOnClickListener(view -> {
         ActivityWebView.startActivity(getActivity(), "https://support.qq.com/products/YOUR_PRODUCT_ID?", true);
      });


   }

   private void fetchData() {

      // Profile request. On success, the response becomes the stored login data and drives the
      // name, avatar, role button and status icon.
      OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/user/getUserInfo", new CallBackUtil.CallBackString() {
         @Override
         public void onFailure(Call call, Exception e) {
            // Any exception from clearing the refresh indicator is swallowed so that the failure
            // is still logged.
            try {
               swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e2) {

            }

            RxLogTool.e("/user/getUserInfo" + e.toString());
         }

         @Override
         public void onResponse(String response) {
            // A parse failure, a null data object or a view error anywhere in this block is caught
            // and only logged, so no toast appears in that case.
            try {
               swipeRefreshLayout.setRefreshing(false);
               AccountTokenBean accountTokenBean = GsonUtil.getBean(response, AccountTokenBean.class);
               // Code 0 means success. Any other code shows the server's message as a toast and
               // leaves the views unchanged.
               if (accountTokenBean.getCode() == 0) {
                  AccountTokenBean loginAccountToken = RxLoginTool.getLoginAccountToken();

                  // Copies the token from the currently stored login into the fresh data before
                  // saving. This keeps the saved token, whatever token field the profile response
                  // carries. With no stored login, the response is saved as it is.
                  if (loginAccountToken != null) {
                     accountTokenBean.getData().setToken(loginAccountToken.getData().getToken());
                  }

                  RxLoginTool.saveToken(accountTokenBean);
                  tv_nick_name.setText(accountTokenBean.getData().getNickName());

                  RxImageTool.loadNormalImage(getActivity(), accountTokenBean.getData().getAvatar(), iv_avator);

                  // Role 1 hides the switch button; any other value shows it with the change-user
                  // image. For example, role 2 shows the button and also makes its click handler
                  // act.
                  role = accountTokenBean.getData().getRole();

                  if (role == 1) {
                     iv_change_role.setVisibility(View.GONE);
                  } else {
                     iv_change_role.setVisibility(View.VISIBLE);
                     iv_change_role.setImageResource(R.mipmap.button_change_user);
                  }

                  // A becomeStatus of 2 picks icon_renzheng; every other value picks icon_shixi.
                  if (accountTokenBean.getData().getBecomeStatus() == 2) {
                     iv_status.setImageResource(R.mipmap.icon_renzheng);
                  } else {
                     iv_status.setImageResource(R.mipmap.icon_shixi);
                  }

               } else {
                  RxToast.custom(accountTokenBean.getMsg()).show();
               }

            } catch (Exception e) {
               RxLogTool.e("/sms/genTokens" + e.toString());
            }
         }
      });


      // balanceType goes out as the string "3" in the query. This request is independent of the
      // profile request, and their callbacks may arrive in either order.
      Map<String, String> map = new HashMap<>();
      map.put("balanceType", "3");
      OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/userBalance/getChatMasterStatistics", map, new CallBackUtil.CallBackString() {
         @Override
         public void onFailure(Call call, Exception e) {
            try {
               swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e2) {

            }

            RxLogTool.e("/userBalance/getBalances" + e.toString());
         }

         @Override
         public void onResponse(String response) {
            try {
               swipeRefreshLayout.setRefreshing(false);
               GetChatMasterStatisticsBean statisticsBean = GsonUtil.getBean(response, GetChatMasterStatisticsBean.class);


               if (statisticsBean.getCode() == 0) {
                  // Only the current amount gets a ¥ prefix. The yesterday, month and total values
                  // are shown with String.valueOf and no currency sign.
                  tv_jinbi_count.setText("¥" + statisticsBean.getData().getCurrAmt());
                  tv_zuori_count.setText(String.valueOf(statisticsBean.getData().getYesterdayAmt()));
                  tv_benyue_count.setText(String.valueOf(statisticsBean.getData().getMonthAmt()));
                  tv_leiji_count.setText(String.valueOf(statisticsBean.getData().getTotalAmt()));
               } else {
                  RxToast.custom(statisticsBean.getMsg()).show();
               }

            } catch (Exception e) {
               RxLogTool.e("/userBalance/getBalances" + e.toString());
            }
         }
      });

   }


   /**
    * Only tag 10007 triggers a reload of both requests; any other tag is ignored.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)  //ui线程
   public void onEvent(DataSynEvent dataSynEvent) {
      if (dataSynEvent.getTag() == 10007) {
         fetchData();
      }

   }

}
