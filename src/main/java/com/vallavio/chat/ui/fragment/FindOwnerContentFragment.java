/*
 * Shows a "find owner" screen with five rows of label tags that drift sideways, a free-text
 * remark, a search button and a banner for an order already in progress. onActivityCreated binds
 * the views and starts the endless scroll runnable, then fetches every label and deals 20 copies
 * of each across the rows in turn. Tapping a tag toggles its id in chooseTags and re-marks every
 * copy with that id. The search button first asks the server whether an order is in progress and
 * confirms the extra cost before searchOrderSave posts the chosen ids and remark. onResume
 * re-queries the in-progress order each time, so the banner refreshes whenever the fragment comes
 * back.
 */
package com.vallavio.chat.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.BaseBooleanBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.BaseCountBean;
import com.vallavio.chat.bean.GetAllLables;
import com.vallavio.chat.bean.GetInProgressOrder;
import com.vallavio.chat.bean.SearchOrderSave;
import com.vallavio.chat.ui.activity.findowner.ActivityFindOwner;
import com.vallavio.chat.ui.activity.recharge.ActivityRecharge;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.ItemTags;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

public class FindOwnerContentFragment extends TFragment {

    private RelativeLayout rl_last_order;
    private TextView tv_finding_count;
    private SelectableRoundedImageView iv_avator;
    private HorizontalScrollView horizontalscrollslideview;
    private LinearLayout ly_tags;
    private LinearLayout ly_tags1;
    private LinearLayout ly_tags2;
    private LinearLayout ly_tags3;
    private LinearLayout ly_tags4;
    private LinearLayout ly_tags5;
    private EditText et_content;
    private ImageView iv_find_click;

    /**
     * Order id shown in the banner, set only by getInProgressOrder; it stays 0 until a response
     * with data arrives, and the banner click opens whatever id it holds.
     */
    private int lastOrderId;

    /**
     * One dialog shared by the "order already in progress" confirmation and the "not enough
     * points" recharge prompt; it is created lazily and each use rewrites its title, texts and
     * both listeners, so whichever flow shows it last decides what its buttons do.
     */
    private RxDialogSureCancelNew rxDialogtips;

    /**
     * Every tag view created by initData, in creation order; check scans it so that all copies of
     * a label change state together.
     */
    List<ItemTags> listView = new ArrayList<>();

    /**
     * Set by a tag's touch listener on press and cleared on release or cancel; while true the
     * runnable skips scrolling but still reschedules itself.
     */
    boolean touch = false;
    /**
     * Moves the rows 2 px every 20 ms. It reposts itself whether or not it is paused, so once
     * posted it keeps running until the fragment is destroyed.
     */
    private Runnable ScrollRunnable = new Runnable() {

        public void run() {


            if (touch) {

            } else {

                horizontalscrollslideview.scrollBy(2, 0);

                View view = horizontalscrollslideview.getChildAt(0);
                if (view != null) {
                    // Width of the content from the current scroll position to its right edge.
                    // Example: content 1000 px wide in a 400 px view at scrollX 600 leaves 400,
                    // equal to the view width, so the end has been reached.
                    int invisibleWidth = view.getMeasuredWidth() - horizontalscrollslideview.getScrollX();
                    if (invisibleWidth == horizontalscrollslideview.getWidth()) {
                        // 滑到尽头后返回起始位置并继续滑
                        horizontalscrollslideview.scrollTo(0, 0);
                    }
                }
            }
            // 20ms后重绘
            horizontalscrollslideview.postDelayed(this, 20);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_findowner_content, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before initData, whose response handler adds tags into the row
        // layouts found here.
        findViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scroll loop; the runnable always reposts itself, so this removal is what ends
        // it.
        horizontalscrollslideview.removeCallbacks(ScrollRunnable);
    }

    public void onCurrent() {

    }

    @Override
    public void onResume() {

        // Runs on every resume, not just the first, so the banner shows the current in-progress
        // order each time the fragment returns.
        getInProgressOrder();

        super.onResume();
    }

    private void findViews() {
        rl_last_order = findView(R.id.rl_last_order);
        tv_finding_count = findView(R.id.tv_finding_count);
        iv_avator = findView(R.id.iv_avator);
        horizontalscrollslideview = findView(R.id.horizontalscrollslideview);
        ly_tags = findView(R.id.ly_tags);
        ly_tags1 = findView(R.id.ly_tags1);
        ly_tags2 = findView(R.id.ly_tags2);
        ly_tags3 = findView(R.id.ly_tags3);
        ly_tags4 = findView(R.id.ly_tags4);
        ly_tags5 = findView(R.id.ly_tags5);
        et_content = findView(R.id.et_content);
        iv_find_click = findView(R.id.iv_find_click);

        iv_find_click.setOnClickListener(view -> sureClick());

        rl_last_order.setOnClickListener(view -> {
            ActivityFindOwner.start(getActivity(), lastOrderId);
        });

        horizontalscrollslideview.setSmoothScrollingEnabled(true);
        // Starts the auto-scroll loop; from here ScrollRunnable re-posts itself every 20 ms until
        // onDestroy removes it.
        horizontalscrollslideview.post(ScrollRunnable);

    }

    private void initData() {
        // Stays up until either callback below dismisses it.
        DialogMaker.showProgressDialog(getActivity(), getString(R.string.prepare_data), true);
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
                    // Code 0 means success; any other code shows the server's message as a toast
                    // and builds no tags.
                    if (getAllLables.getCode() == 0) {
                        listView.clear();

                        if (getAllLables.getData() == null || getAllLables.getData().isEmpty()) {

                        } else {
                             // Resets the round-robin counter so the first tag of this build lands
                             // in the first row.
                             index = 0;
                            // Each label is repeated 20 times in the outer loop, so with 3 labels
                            // the pool holds 60 tags, 12 per row, and the same label turns up many
                            // times along every row.
                            for (int i = 0; i < 20; i++) {
                                for (AccountTokenBean.DataBean.ChatMasterLablesBean bean : getAllLables.getData()) {
                                    ItemTags addTags = new ItemTags(getActivity()).bindData(bean.getLabelName(), bean.getBackgroundImg(), bean.getSelectImg(), false);
                                    // Random margin of 0, 30, 60, 90 or 120: nextInt(5) yields 0
                                    // to 4 and each step adds 30, which staggers the tags.
                                    addTags.setMargin(new Random().nextInt(5)*30);
                                    // Clicks pass the tag's id to check, which toggles every copy
                                    // carrying that id.
                                    addTags.setOnClickListener(view -> {
                                        check(((ItemTags) view).getTagId());
                                    });

                                    addTags.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {

                                            // A press pauses the auto-scroll so the tag does not
                                            // move under the finger.
                                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                touch = true;
                                            }
                                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                                touch = false;
                                            }


                                            // A cancel ends the press without an up event, so it
                                            // must also clear the flag or scrolling would stay
                                            // paused.
                                            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                                touch = false;
                                            }
                                            // Returning false leaves the event unconsumed, so the
                                            // click listener still receives the tap.
                                            return false;
                                        }
                                    });
                                    addView(addTags);
                                }
                            }
                        }
                    } else {
                        RxToast.custom(getAllLables.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void getInProgressOrder() {
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/search/getInProgressOrder", new CallBackUtil.CallBackString() {


            @Override
            public void onResponse(String response) {

                try {
                    GetInProgressOrder getInProgressOrder = GsonUtil.getBean(response, GetInProgressOrder.class);
                    if (getInProgressOrder.getCode() == 0) {
                        // A successful response with no data means no order is in progress, so the
                        // banner is hidden.
                        if (getInProgressOrder.getData() == null) {
                            rl_last_order.setVisibility(View.GONE);
                        } else {

                            rl_last_order.setVisibility(View.VISIBLE);

                            String count = String.valueOf(getInProgressOrder.getData().getMatchCount());

                            SpannableString spannableString = new SpannableString("已为您匹配到 " + count + " 个聊主");
                            // The styled span covers only the number: the prefix is seven
                            // characters including its trailing space, so a count of "12" is
                            // styled from index 7 to 9.
                            spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.ChengNormalStyle), 7, count.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tv_finding_count.setText(spannableString);

                            // Remembered for the banner click, which opens this order in
                            // ActivityFindOwner.
                            lastOrderId = getInProgressOrder.getData().getOrderId();
                            AccountTokenBean loginAccountToken = RxLoginTool.getLoginAccountToken();
                            // The avatar shown is the logged-in user's own, read from the stored
                            // login token; with no token the image is left as it was.
                            if (loginAccountToken != null) {
                                RxImageTool.loadLogoImage(getActivity(), loginAccountToken.getData().getAvatar(), iv_avator);
                            }


                        }
                    } else {
                        // Non-zero codes hide the banner as well.
                        rl_last_order.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            // A network failure leaves the banner in whatever state the last response set.
            @Override
            public void onFailure(Call call, Exception e) {


            }
        });
    }


    private void sureClick() {
        // Nothing is sent until at least one tag is chosen; otherwise a toast asks the user to
        // pick a label first.
        if (chooseTags.isEmpty()) {
            RxToast.custom("请先选择标签").show();
        } else {
            DialogMaker.showProgressDialog(getActivity(), getString(R.string.prepare_data), true);
            // The server check comes first: data true means an order is already matching, so a
            // confirmation warns that another match costs 10 points before searchOrderSave runs;
            // false goes straight to searchOrderSave.
            OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/search/isInProgressOrder", null, new CallBackUtil.CallBackString() {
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
                        BaseBooleanBean baseBooleanBean = GsonUtil.getBean(response, BaseBooleanBean.class);
                        if (baseBooleanBean.getCode() == 0) {
                            if (baseBooleanBean.getData()) {

                                if (rxDialogtips == null) {
                                    rxDialogtips = new RxDialogSureCancelNew(getActivity(), R.style.OptionDialogStyle);
                                }
                                rxDialogtips.setTitle("提示");
                                rxDialogtips.getSureView().setText("立即发起");
                                rxDialogtips.getCancelView().setText("取消");
                                rxDialogtips.setCanceledOnTouchOutside(true);
                                rxDialogtips.setContent("你当前有正在匹配的任务，再发起的另外一个匹配需要消耗10个聊点");

                                rxDialogtips.setSureListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The save request is sent only from the sure button;
                                        // cancel just closes the dialog.
                                        searchOrderSave();
                                        rxDialogtips.dismiss();
                                    }
                                });

                                rxDialogtips.setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rxDialogtips.dismiss();
                                    }
                                });
                                rxDialogtips.show();


                            } else {
                                searchOrderSave();
                            }
                        } else {
                            RxToast.custom(baseBooleanBean.getMsg()).show();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

    }

    private void searchOrderSave() {
        DialogMaker.showProgressDialog(getActivity(), getString(R.string.prepare_data), true);
        SearchOrderSave searchOrderSave = new SearchOrderSave();
        List<String> tags = new ArrayList<>();
        tags.addAll(chooseTags);
        searchOrderSave.setLables(tags);
        // The request body holds the chosen tag ids and the trimmed remark; an empty remark is
        // sent as an empty string.
        searchOrderSave.setRemarks(et_content.getText().toString().trim());
        String json = GsonUtil.toJsonString(searchOrderSave);
        // Sent as a JSON body, unlike the other requests here, which are GETs or a POST with null
        // params.
        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/search/searchOrderSave", json, new CallBackUtil.CallBackString() {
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
                    BaseCountBean baseCountBean = GsonUtil.getBean(response, BaseCountBean.class);
                    if (baseCountBean.getCode() == 0) {
                        // On success the returned data goes to the same ActivityFindOwner.start
                        // the banner uses with lastOrderId.
                        ActivityFindOwner.start(getActivity(), baseCountBean.getData());
                    } else if (baseCountBean.getCode() == 10018) { //聊点不足需充值
                        if (rxDialogtips == null) {
                            rxDialogtips = new RxDialogSureCancelNew(getActivity(), R.style.OptionDialogStyle);
                        }
                        rxDialogtips.setTitle("提示");
                        rxDialogtips.getSureView().setText("立即充值");
                        rxDialogtips.getCancelView().setText("取消");
                        rxDialogtips.setCanceledOnTouchOutside(true);
                        rxDialogtips.setContent("聊点不足，充值聊贝可以赠送聊点");

                        // Here the sure button opens ActivityRecharge instead of saving; since the
                        // dialog is shared, these listeners replace the confirmation ones set in
                        // sureClick.
                        rxDialogtips.setSureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityRecharge.startActivity(getActivity());

                                rxDialogtips.dismiss();
                            }
                        });

                        rxDialogtips.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rxDialogtips.dismiss();
                            }
                        });
                        rxDialogtips.show();
                    } else {
                        RxToast.custom(baseCountBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Running count of tags added since initData last reset it; its remainder by 5 chooses the
     * row.
     */
    int index = 0;

    /**
     * Records the tag in listView and deals it into one of five rows: index 0 goes to ly_tags1, 1
     * to ly_tags2, and 5 wraps back to ly_tags1, so 12 tags give rows of 3, 3, 2, 2 and 2.
     */
    final void addView(ItemTags view) {

        listView.add(view);

        switch (index % 5) {

            case 0:
                ly_tags1.addView(view);

                break;
            case 1:
                ly_tags2.addView(view);

                break;
            case 2:
                ly_tags3.addView(view);

                break;
            case 3:
                ly_tags4.addView(view);

                break;
            case 4:
                ly_tags5.addView(view);

                break;

        }

        index++;
    }


    /**
     * Ids of the selected labels, each held at most once; check keeps it in step with the checked
     * state of the tag views, and searchOrderSave sends a copy of it.
     */
    List<String> chooseTags = new ArrayList<>();

    /**
     * Toggles tagId: if present it is removed and every tag view with that id unchecked, otherwise
     * it is added and every matching view checked, since one label has 20 copies spread across the
     * rows.
     */
    final void check(String tagId) {
        if (chooseTags.contains(tagId)) {
            chooseTags.remove(tagId);
            for (ItemTags tags : listView) {
                if (tags.getTagId().equals(tagId)) {
                    tags.setChecked(false);
                }
            }
        } else {
            chooseTags.add(tagId);
            for (ItemTags tags : listView) {
                if (tags.getTagId().equals(tagId)) {
                    tags.setChecked(true);
                }
            }
        }


        // The search button's image follows whether anything is selected, switching back once the
        // last tag is unchecked.
        if (chooseTags.isEmpty()) {
            iv_find_click.setImageResource(R.mipmap.findowner_unchoose_button);
        } else {
            iv_find_click.setImageResource(R.mipmap.findowner_choose_button);
        }
    }


}
