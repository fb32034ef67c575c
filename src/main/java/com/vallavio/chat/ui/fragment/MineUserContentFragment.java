/*
 * Shows the signed-in account's profile header, two balances and an owner-application button, and
 * sends row taps to other screens. onActivityCreated registers on the event bus and binds views
 * and handlers; onDestroy unregisters. fetchData runs from onCurrent, from a pull-down, or from
 * bus events tagged 10007 or 800037. It sends three independent GET requests: profile, balances
 * and audit status. The audit response stores status, which picks the role button's image and
 * decides where a tap on it leads.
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
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GetBalanceBean;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.BaseCountBean;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityBecomeOwner;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;
import com.vallavio.chat.ui.activity.login.LoginChooseRoleActivity;
import com.vallavio.chat.ui.activity.recharge.ActivityRecharge;
import com.vallavio.chat.ui.activity.setting.AboutActivity;
import com.vallavio.chat.ui.activity.setting.SettingsActivity1;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineUserContentFragment extends TFragment {


   private static final String TAG = MineUserFragment.class.getSimpleName();


   private PullToRefreshLayout swipeRefreshLayout;

   private LinearLayout ly_liaodian;
   private LinearLayout ly_setting;
   private LinearLayout ly_bangzhuyufankui;
   private LinearLayout ly_aboutus;


   private ImageView iv_change_role;

   private TextView tv_des;

   private SelectableRoundedImageView iv_avator;

   private TextView tv_nick_name;


   private RelativeLayout rl_recharge;

   private TextView tv_recharge;

   private TextView tv_liaodian_count;

   private TextView tv_liaobei_count;

   private TextView tv_liaobei_des;

   private RelativeLayout rl_top_view;

   /**
    * Audit status from the last successful status response. It defaults to 0, so until that
    * response arrives, a tap on the role button opens the become-owner screen.
    */
   private int status;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_mine_user, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Registration is undone in onDestroy; onEvent below only receives events while it holds.
      RxEventBusTool.registerEventBus(this);
      findViews();
   }

   /**
    * No fetch happens on creation. The first load comes from onCurrent, a pull-down, or a matching
    * bus event.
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

            // The pull-to-refresh indicator is cleared by whichever of the profile and balance
            // callbacks returns first. The audit request never touches it.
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

      rl_recharge = (RelativeLayout) findView(R.id.rl_recharge);

      tv_liaobei_count = (TextView) findView(R.id.tv_liaobei_count);
      tv_liaobei_des = (TextView) findView(R.id.tv_liaobei_des);
      tv_recharge = (TextView) findView(R.id.tv_recharge);

      ly_liaodian = (LinearLayout) findView(R.id.ly_liaodian);
      tv_liaodian_count = (TextView) findView(R.id.tv_liaodian_count);

      ly_setting = (LinearLayout) findView(R.id.ly_setting);
      ly_aboutus = (LinearLayout) findView(R.id.ly_aboutus);

      iv_change_role = (ImageView) findView(R.id.iv_change_role);
      ly_bangzhuyufankui = (LinearLayout) findView(R.id.ly_bangzhuyufankui);


      ly_aboutus.setOnClickListener(view -> {
         AboutActivity.start(getActivity());
      });


      ly_setting.setOnClickListener(view -> {
         SettingsActivity1.start(getActivity());
      });

      // The header opens the info edit screen here, whereas the owner screen's header opens the
      // profile page.
      rl_top_view.setOnClickListener(view -> {
         ActivityOwnerInfoEdit.start(getActivity());
      });


      ly_bangzhuyufankui.setOnClickListener(view -> {
         ActivityWebView.startActivity(getActivity(), "https://support.qq.com/products/YOUR_PRODUCT_ID?", true);
      });


      // Status 2 switches role using the login_account, login_password and WxUnionid strings from
      // shared preferences. Any other status, including the default 0, starts the become-owner
      // flow.
      iv_change_role.setOnClickListener(view -> {
         if (status == 2) {
            String account = RxSharedPreferencesUtil.getInstance().getString("login_account");
            String password = RxSharedPreferencesUtil.getInstance().getString("login_password");
            String WxUnionid = RxSharedPreferencesUtil.getInstance().getString("WxUnionid");

            LoginChooseRoleActivity.start(getActivity(), account, password, WxUnionid);
         } else {
            ActivityBecomeOwner.start(getActivity());
         }

      });

      rl_recharge.setOnClickListener(view -> {
         ActivityRecharge.startActivity(getActivity());
      });

      ly_liaodian.setOnClickListener(view -> {
         // Each balance link is built as the H5 base plus listpage/<kind>/2. The count and the
         // description views for liaobei open the same page.
         ActivityWebView.startActivity(getActivity(), Constant.getH5BaseUrl() + "listpage/liaodian/" + "2", false);
      });

      tv_liaobei_count.setOnClickListener(view -> {
         ActivityWebView.startActivity(getActivity(), Constant.getH5BaseUrl() + "listpage/liaobei/" + "2", false);
      });

      tv_liaobei_des.setOnClickListener(view -> {
         ActivityWebView.startActivity(getActivity(), Constant.getH5BaseUrl() + "listpage/liaobei/" + "2", false);
      });

   }

   private void fetchData() {

      // Profile request. On code 0 it saves the data, then fills the name, the code line and the
      // avatar; a non-zero code shows the server message as a toast.
      OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/user/getUserInfo", new CallBackUtil.CallBackString() {
         @Override
         public void onFailure(Call call, Exception e) {
            try {
               swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e2) {

            }

            RxLogTool.e("/user/getUserInfo" + e.toString());
         }

         @Override
         public void onResponse(String response) {
            // Any exception in this block, including a null data object, is caught and only
            // logged, and no toast is shown.
            try {
               swipeRefreshLayout.setRefreshing(false);
               AccountTokenBean accountTokenBean = GsonUtil.getBean(response, AccountTokenBean.class);

               if (accountTokenBean.getCode() == 0) {

                  AccountTokenBean loginAccountToken = RxLoginTool.getLoginAccountToken();

                  if (loginAccountToken != null) {
                     // Keeps the token from the currently stored login in the saved data, rather
                     // than whatever token field this response carries. Without a stored login,
                     // the response is saved as it is.
                     accountTokenBean.getData().setToken(loginAccountToken.getData().getToken());
                  }
                  RxLoginTool.saveToken(accountTokenBean);
                  tv_nick_name.setText(accountTokenBean.getData().getNickName());
                  // Puts a fixed label before the WantTalkCode value.
                  tv_des.setText("想聊号：" + accountTokenBean.getData().getWantTalkCode());
                  RxImageTool.loadNormalImage(getActivity(), accountTokenBean.getData().getAvatar(), iv_avator);


               } else {
                  RxToast.custom(accountTokenBean.getMsg()).show();
               }

            } catch (Exception e) {
               RxLogTool.e("/user/getUserInfo" + e.toString());
            }
         }
      });


      // The balances come back as a list. Each entry is matched on balanceType: type 1 fills
      // tv_liaobei_count, type 2 fills tv_liaodian_count, and other types are skipped.
      OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/userBalance/getBalances", new CallBackUtil.CallBackString() {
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
               GetBalanceBean getBalanceBean = GsonUtil.getBean(response, GetBalanceBean.class);


               if (getBalanceBean.getCode() == 0) {
                  // A null or empty list leaves both counts as they were. If two entries share a
                  // type, the later one wins, because each entry overwrites the text.
                  if (getBalanceBean.getData() != null && !getBalanceBean.getData().isEmpty()) {
                     for (GetBalanceBean.DataBean dataBean : getBalanceBean.getData()) {
                        if (dataBean.getBalanceType() == 1) {
                           tv_liaobei_count.setText(String.valueOf(dataBean.getBalance()));
                        }
                        if (dataBean.getBalanceType() == 2) {
                           tv_liaodian_count.setText(String.valueOf(dataBean.getBalance()));
                        }

                     }
                  }


               } else {
                  RxToast.custom(getBalanceBean.getMsg()).show();
               }

            } catch (Exception e) {
               RxLogTool.e("/userBalance/getBalances" + e.toString());
            }
         }
      });


      // The audit status request dismisses the progress dialog on both success and failure,
      // instead of clearing the pull-to-refresh indicator.
      OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/user/getUserChatMasterAuditStatus", new CallBackUtil.CallBackString() {
         @Override
         public void onFailure(Call call, Exception e) {
            try {
               DialogMaker.dismissProgressDialog();
            } catch (Exception ex) {

            }
            RxLogTool.e("/user/getUserChatMasterAuditStatus" + e.toString());
         }

         @Override
         public void onResponse(String response) {
            try {
               DialogMaker.dismissProgressDialog();
               BaseCountBean baseCountBean = GsonUtil.getBean(response, BaseCountBean.class);
               // A non-zero code leaves status and the button image unchanged and shows no toast,
               // unlike the other two requests.
               if (baseCountBean.getCode() == 0) {
                  status = baseCountBean.getData();
                  // For example, data 2 sets status to 2 and the change-owner image, so the next
                  // tap goes to role choice. Data 1 shows the be-owner image, and a tap opens the
                  // become-owner screen.
                  if (status == 2) {
                     iv_change_role.setImageResource(R.mipmap.button_change_owner);
                  } else {
                     iv_change_role.setImageResource(R.mipmap.button_be_owner);
                  }
               }

            } catch (Exception e) {
               RxLogTool.e("/user/getUserChatMasterAuditStatus" + e.toString());
            }

         }
      });
   }


   /**
    * Tags 10007 and 800037 both reload all three requests; any other tag is ignored.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)  //ui线程
   public void onEvent(DataSynEvent dataSynEvent) {
      if (dataSynEvent.getTag() == 10007) {
         fetchData();
      } else if (dataSynEvent.getTag() == 800037) {
         fetchData();
      }

   }

}
